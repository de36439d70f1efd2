// Stand-in for a Google Mobile Ads internal (not served): called before each notification channel is made, with nothing for it to do here.
package com.google.android.gms.ads.internal.util

object a_2 {
    fun q() = Unit
}
