package ads2

/**
 * Decides whether an ad may be shown now.
 */
interface AdLimiter {
    /**
     * True when the ad of this type and trigger must be BLOCKED.
     */
    fun shouldBlockAd(adType: String?, adTrigger: String): Boolean
}
