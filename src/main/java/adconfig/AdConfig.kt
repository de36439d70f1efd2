/*
 * Holds the ad settings read from remote config, including which ad library to use, caps,
 * minimum-time caps, excluded triggers and whether to show the consent form. createDefault
 * supplies the fallback values.
 */
package adconfig

/**
 * The remote ad settings (remote config key AdLibrary_v6): the ad library and the interstitial
 * and banner caps.
 */
data class AdConfig(
    val adLibrary: String,
    val interstitialCap: Int,
    val bannersCap: Int,
    val interstitialMinGameTimeCap: Int,
    val interstitialMinTimeBetweenAdsCap: Int,
    val interstitialMinGameStartTimeCap: Int,
    val adTriggerNotShowList: List<String>,
    val needToShowUmp: Boolean
) {
    /**
     * The defaults cap interstitials and banners at 100 each, set the three minimum-time caps to
     * 30, 60 and 30, exclude no trigger and skip the consent form.
     */
    companion object {
        /**
         * The settings that apply before remote config has ever been fetched.
         */
        fun createDefault() = AdConfig(
            adLibrary = "ironsource",
            interstitialCap = 100,
            bannersCap = 100,
            interstitialMinGameTimeCap = 30,
            interstitialMinTimeBetweenAdsCap = 60,
            interstitialMinGameStartTimeCap = 30,
            adTriggerNotShowList = emptyList(),
            needToShowUmp = false
        )
    }
}
