// Stand-in for AppMetrica (served, but it reports to its servers over the network): the activation settings.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String, val revenueAutoTrackingEnabled: Boolean) {
    /**
     * This has only the API key and revenue auto tracking, while AppMetrica's builder has many
     * more settings.
     */
    class Builder internal constructor(private val apiKey: String) {
        private var revenueAutoTracking = false

        fun withRevenueAutoTrackingEnabled(enabled: Boolean) = apply { revenueAutoTracking = enabled }

        fun build() = YandexMetricaConfig(apiKey, revenueAutoTracking)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
