// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): a native promo banner's content.
package com.my.target.nativeads.banners

class NativePromoBanner
