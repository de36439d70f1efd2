/*
 * Exposes the default ad settings as a static call that Java code can make.
 */
package adconfig

/**
 * Gives the ad settings that apply before remote config has been fetched.
 */
class AdConfigFactory {
    companion object {
        @JvmStatic
        fun defaultAdConfig() = AdConfig.createDefault()
    }
}
