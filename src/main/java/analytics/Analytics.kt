/*
 * Lists the calls that set analytics up with an activity and properties, turn collection on or
 * off, and send events.
 */
package analytics

import android.app.Activity

/**
 * The analytics API the app calls. CompositeAnalyticsTracker routes each event to the SDK
 * trackers that implement it.
 */
interface Analytics {
	fun initialize(activity: Activity, properties: Map<String, Any?>)

	fun setEnabled(enabled: Boolean)

	fun track(result: AdResult)

	fun start(properties: Map<String, Any?>)
}

