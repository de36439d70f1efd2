/*
 * Forwards analytics events to YandexMetrica. start activates the library with the app key from
 * the configuration and turns on activity auto-tracking through the stored application context.
 * track maps exception, low-memory, ad-impression, remote-config and asset-delivery events to
 * YandexMetrica reports and only logs every other type. No state is kept between calls besides the
 * constructor arguments.
 */
package analytics

import activity.ActivityProvider
import activities.NamedActivity
import android.app.Activity
import android.app.Application
import android.content.Context
import assetsdelivery.AdBreakAssetsDeliveryResult
import assetsdelivery.AssetsDeliveryResult
import assetsdelivery.DownloadStatusEvent
import assetsdelivery.GroupInstalledForGameResult
import com.yandex.metrica.AdRevenue
import com.yandex.metrica.AdType
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import analytics2.ImpressionDataEvent
import analytics2.ExceptionEvent
import analytics2.LowMemoryEvent
import logging.Logger
import org.json.JSONObject
import trackers.YandexListener
import remoteconfig.RemoteConfigUpdatedEvent
import java.util.Currency

/**
 * initialize and setEnabled do nothing. All activation happens in start.
 */
internal class YandexMetricaSdk(
    private val appContext: Context,
    private val activityProvider: ActivityProvider,
    private val logger: Logger
) : Analytics, YandexListener {
    override fun initialize(activity: Activity, configuration: Map<String, Any?>) {
    }

    override fun setEnabled(consent: Boolean) {
    }

    override fun track(event: AdResult) {
        logger.log("Analytics", "Yandex: $event")
        when(event) {
            is ExceptionEvent -> {
                // Every ExceptionEvent is reported as an unhandled exception, even when the custom
                // event below is skipped.
                YandexMetrica.reportUnhandledException(event.exception)

                // Returning here ends track; the ErrorAnalytics event below is sent only when the
                // event asks for it.
                if(!event.isNeedToSendCustomEvent) return

                val activityName = (activityProvider.currentActivity() as? NamedActivity)?.screenName() ?: "Unknown"
                // An IllegalStateException with message Bad state: x gives
                // IllegalStateException?Bad_state-_x; a null message gives
                // IllegalStateException?null.
                val errorName = event.exception.javaClass.simpleName + "?" + event.exception.message?.replace(" ", "_")?.replace(":", "-")
                // Builds {"<install_source>":{"<type>":{"<activityName>":"<errorName>"}}}; only
                // errorName goes through JSONObject.quote, the other parts are inserted as they
                // are.
                YandexMetrica.reportEvent("ErrorAnalytics", "{\"${event.data["install_source"]}\":" +
                        "{\"${event.data["type"]}\":" +
                        "{\"$activityName\":" +
                        JSONObject.quote(errorName) + "}}}")
            }
            is LowMemoryEvent -> {
                YandexMetrica.reportEvent("LowMemoryEvent", event.customData)
            }
            is ImpressionDataEvent -> {
                val impressionData = event.impressionData
                val type = impressionData.adType
                // Any other ad type, including null, gives null and no revenue report is made.
                val adType = when(type) {
                    "Interstitial" -> AdType.INTERSTITIAL
                    "Rewarded_Video" -> AdType.REWARDED
                    "Banner" -> AdType.BANNER
                    else -> null
                }
                if(adType != null)
                    // Revenue is always reported in USD, with the event's platform as the ad unit
                    // name.
                    YandexMetrica.reportAdRevenue(
                        AdRevenue.newBuilder(impressionData.revenue, Currency.getInstance("USD"))
                            .withAdNetwork(impressionData.adNetwork)
                            .withAdType(adType)
                            .withAdPlacementName(impressionData.placementName)
                            .withPrecision(impressionData.precision)
                            .withAdUnitName(event.platform)
                            .build()
                    )

            }
            is RemoteConfigUpdatedEvent -> {
                // A config named Main with id 7 gives the value {"Main":"7"}.
                YandexMetrica.reportEvent(event.name, "{\"${event.configName}\":\"${event.configId}\"}")
            }
            is AssetsDeliveryResult -> {
                when (event) {
                    is GroupInstalledForGameResult -> {
                        YandexMetrica.reportEvent("AssetsDeliveryAnalytics", "{\"AssetsDeliveryAnalytics\":\"ClickOnGame\"}")
                    }
                    is DownloadStatusEvent -> {
                        YandexMetrica.reportEvent("AssetsDeliveryAnalytics", "{\"AssetsDeliveryAnalytics\":\"${event.status}\"}")
                    }
                    is AdBreakAssetsDeliveryResult -> {
                        YandexMetrica.reportEvent("AssetsDeliveryAnalytics", "{\"AssetsDeliveryAnalytics\":\"${event.status}\"}")
                    }
                    else -> {}
                }
            }
            else -> {
                // Unlisted event types are not sent, only logged with an UNHANDLED marker.
                logger.log("Analytics", "(UNHANDLED) Yandex: $event")
            }
        }
    }

    override fun start(configuration: Map<String, Any?>) {
        // A missing YANDEX_APP_KEY throws NullPointerException here, and a non-String value throws
        // ClassCastException on the next line.
        val appKey = configuration["YANDEX_APP_KEY"]!!
        val config = YandexMetricaConfig.newConfigBuilder(appKey as String)
            .withRevenueAutoTrackingEnabled(true)
            .build()
        YandexMetrica.activate(appContext, config)
        // The cast throws ClassCastException unless appContext is an Application instance.
        YandexMetrica.enableActivityAutoTracking(appContext as Application)
    }
}
