// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): a native banner's content.
package com.my.target.nativeads.banners

class NativeBanner
