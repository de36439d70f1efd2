// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the kinds of metric.
package com.vungle.ads.internal.protos

enum class ProtoEventType { PLAY_AD_API, AD_RESPONSE_TO_SHOW, SHOW_TO_DISPLAY, DISPLAY_TO_CLICK }
