// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the options an ad is made with.
package com.vungle.ads

class AdConfig
