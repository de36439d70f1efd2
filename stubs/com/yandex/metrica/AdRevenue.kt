// Stand-in for AppMetrica (served, but it reports to its servers over the network): one ad revenue report.
package com.yandex.metrica

import java.util.Currency

/**
 * This has only three kinds, while AppMetrica's AdType also has NATIVE, MREC and OTHER.
 */
enum class AdType { INTERSTITIAL, REWARDED, BANNER }

class AdRevenue private constructor(
    val adRevenue: Double,
    val currency: Currency,
    val adNetwork: String?,
    val adType: AdType?,
    val adPlacementName: String?,
    val precision: String?,
    val adUnitName: String?
) {
    class Builder internal constructor(private val revenue: Double, private val currency: Currency) {
        private var adNetwork: String? = null
        private var adType: AdType? = null
        private var adPlacementName: String? = null
        private var precision: String? = null
        private var adUnitName: String? = null

        fun withAdNetwork(adNetwork: String?) = apply { this.adNetwork = adNetwork }
        fun withAdType(adType: AdType?) = apply { this.adType = adType }
        fun withAdPlacementName(name: String?) = apply { adPlacementName = name }
        fun withPrecision(precision: String?) = apply { this.precision = precision }
        fun withAdUnitName(name: String?) = apply { adUnitName = name }

        fun build() = AdRevenue(revenue, currency, adNetwork, adType, adPlacementName, precision, adUnitName)
    }

    companion object {
        @JvmStatic
        fun newBuilder(revenue: Double, currency: Currency) = Builder(revenue, currency)
    }
}
