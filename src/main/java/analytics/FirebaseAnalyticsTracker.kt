package analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import analytics2.ExceptionEvent
import analytics2.ImpressionDataEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

class FirebaseAnalyticsTracker(
	private val context: Context,
	private val logger: Logger
) : Analytics {

	override fun initialize(activity: Activity, properties: Map<String, Any?>) {}

	override fun setEnabled(enabled: Boolean) {
	}

	override fun track(result: AdResult) {
		logger.info("Analytics", "Firebase: $result")
		// Conditions are checked in order, so an ExceptionEvent or ImpressionDataEvent never
		// reaches the generic logging branch.
		when {
			result is ExceptionEvent -> {
				val crashlytics = FirebaseCrashlytics.getInstance()
				val exception = result.exception
				// A null exception produces only a warning in the log and is never recorded.
				if (exception == null) {
					Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null)
				} else {
					crashlytics.recordException(exception)
				}
			}

			result is ImpressionDataEvent -> {
				val params = Bundle()
				params.putString("ad_platform", result.platform)
				val impressionData = result.impressionData
				params.putString("ad_source", impressionData.adNetwork)
				params.putString("ad_format", impressionData.adType)
				params.putString("ad_unit_name", impressionData.placementName)
				params.putString("currency", impressionData.currency)
				params.putDouble("value", impressionData.revenue)
				FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params)
			}

			result is AnalyticsEvent && result.name == key -> {
				val analytics = FirebaseAnalytics.getInstance(context)
				// A missing message entry yields the empty string, and a non-String value yields a
				// single space; for example, data mapping "firebase_log_event_message" to 5 logs
				// an event named " ".
				val message = (result.data[messageKey] ?: "") as? String ?: " "

				analytics.logEvent(message, Bundle())
			}

			else -> {
				val analytics = FirebaseAnalytics.getInstance(context)
				val bundle = Bundle().apply {
					fun Map<String, Any?>.putAll(bundle: Bundle) {
						// Only String, Int, Boolean, Double, Float and Long values are accepted.
						// Any other type throws IllegalArgumentException, and a null value fails
						// earlier at the !! with NullPointerException, so the event is not logged.
						forEach { (key, value) ->
							when (value) {
								is String -> bundle.putString(key, value)
								is Int -> bundle.putInt(key, value)
								is Boolean -> bundle.putBoolean(key, value)
								is Double -> bundle.putDouble(key, value)
								is Float -> bundle.putFloat(key, value)
								is Long -> bundle.putLong(key, value)
								else -> throw IllegalArgumentException("Unknown data type: ${value!!::class.simpleName}")
							}
						}
					}

					result.data.putAll(this)
				}.takeUnless { it.isEmpty }

				// When the data map is empty, the Bundle was turned into null, so the event is
				// logged without parameters.
				analytics.logEvent(result.name, bundle)
			}
		}
	}

	override fun start(properties: Map<String, Any?>) {}

	companion object {
		private const val key = "firebase_log_event"
		/**
		 * Evaluates to "firebase_log_event_message", the data entry read for the event name in the
		 * keyed branch.
		 */
		private const val messageKey = "${key}_message"
	}
}
