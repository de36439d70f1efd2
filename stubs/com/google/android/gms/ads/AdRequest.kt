// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): an ad request, built empty.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
