/*
 * Forwards analytics calls to a fixed set of Analytics targets. initialize and start go to every
 * target in set iteration order, and start first stores this composite in AnalyticsHolder.tracker.
 * track chooses, by the result's runtime type, which targets receive it, and results of no listed
 * type reach every target. setEnabled ignores its flag and does not forward it.
 */
package analytics

import android.app.Activity
import analytics2.DeviceInfoEvent
import analytics2.ExceptionEvent
import analytics2.GameInitializingEvent
import analytics2.ImpressionDataEvent
import analytics2.LowMemoryEvent
import session.GameSessionEvent
import tracking.AnalyticsHolder
import network.NetworkEvent
import events.ConsentEvent
import events.ErrorEvent
import events.LevelEvent
import events.PurchaseEvent
import events.ShopEvent
import remoteconfig.RemoteConfigRequestEvent
import remoteconfig.RemoteConfigUpdatedEvent
import trackers.GameAnalyticsListener
import trackers.YandexListener
import logging.Logger

class CompositeAnalyticsTracker(
	private val targets: Set<Analytics>,
	private val logger: Logger
) : Analytics {

	override fun initialize(activity: Activity, properties: Map<String, Any?>) {
		for (target in targets) {
			logger.debug("Analytics", "Initialize $target")
			target.initialize(activity, properties)
		}
	}

	/**
	 * The flag is dropped here, so targets keep whatever enabled state they already had.
	 */
	override fun setEnabled(enabled: Boolean) {
	}

	override fun track(result: AdResult) {
		// Branches are tested top to bottom, so a result matching several listed types goes only
		// to the first matching branch. firstOrNull branches deliver to at most one target, the
		// first of that type in set order, and silently drop the result when no such target
		// exists.
		when (result) {
			is LowMemoryEvent ->
				targets.filter { it is YandexListener || it is NoOpAnalyticsSdk || it is GameAnalyticsListener }
					.forEach { it.track(result) }

			is DeviceInfoEvent ->
				targets.filter { it is YandexListener || it is NoOpAnalyticsSdk || it is GameAnalyticsListener }
					.forEach { it.track(result) }

			is ImpressionDataEvent ->
				targets.filter { it is YandexListener || it is GameAnalyticsListener || it is FirebaseAnalyticsTracker }
					.forEach { it.track(result) }

			is PlayerEvent ->
				targets.firstOrNull { it is YandexListener }?.track(result)

			is AdResultCallback ->
				targets.firstOrNull { it is YandexListener }?.track(result)

			is AnalyticsEvent ->
				targets.firstOrNull { it is FirebaseAnalyticsTracker }?.track(result)

			is GameInitializingEvent ->
				targets.firstOrNull { it is NoOpAnalyticsSdk }?.track(result)

			is GameSessionEvent -> when {
				// Overlong sessions are reported as an exception instead of being tracked
				result.duration > 10800 -> track(
					ExceptionEvent(IllegalStateException("Anomalous time is ${result.duration}. Resumed at ${result.resumedAt}. Paused at ${result.pausedAt}"))
				)

				else -> targets.firstOrNull { it is GameAnalyticsListener }?.track(result)
			}

			is ScreenEvent -> targets.firstOrNull { it is GameAnalyticsListener }?.track(result)

			is ErrorEvent,
			is ConsentEvent,
			is LevelEvent,
			is ShopEvent,
			is PurchaseEvent,
			is RemoteConfigUpdatedEvent,
			is NetworkEvent,
			is RemoteConfigRequestEvent -> targets.filter { it is YandexListener || it is GameAnalyticsListener }
					.forEach { it.track(result) }

			else -> targets.forEach { it.track(result) }
		}
	}

	/**
	 * The holder is assigned before any target is started, so the registration happens even if a
	 * target's start throws.
	 */
	override fun start(properties: Map<String, Any?>) {
		AnalyticsHolder.tracker = this

		for (target in targets) {
			logger.debug("Analytics", "Initialize $target")
			target.start(properties)
		}
	}
}
