// Stand-in for AppMetrica internals (not served here): fragment callbacks it registers for an activity; they report nothing.
package com.yandex.metrica.uiaccessor

import android.app.Activity
import androidx.fragment.app.FragmentManager

class FragmentLifecycleCallback(val listener: Any, val activity: Activity) : FragmentManager.FragmentLifecycleCallbacks()
