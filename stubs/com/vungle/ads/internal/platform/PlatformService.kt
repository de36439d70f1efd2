// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the device facts service, holding only its context.
package com.vungle.ads.internal.platform

import android.content.Context

class PlatformService(val context: Context)
