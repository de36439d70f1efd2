/*
 * Dispatches signals from GameActivity to one of several actions chosen by kind. Kinds 0 and 6
 * cast the value to Int, but only kind 0 uses it, as a string resource id. Kind 2 takes an
 * interstitial result pair, and kind 4, kind 8 and any unlisted kind take a JavaScript string.
 * Kinds 1, 3, 5 and 7 ignore the value. invoke only routes the signal; each helper switches on
 * kind again to pick the concrete branch. State is shared through host and its viewModel, whose
 * adPlacement, lastRewardedMessageMillis and signal subjects are read and written here.
 */
package app.gamecontrol

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.zalritro.games2020.two.player.offline.games.R
import adflow.InterstitialFlow
import adflow.PlacementCapped
import events.NoAdsDialogEvent

/**
 * Signal handler used by [GameActivity]; [kind] selects the behaviour.
 */
class GameSignalHandler(
    val host: GameActivity,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Values are cast without checks, so a value of the wrong type throws
            // ClassCastException here and in the other casting branches.
            0 -> handleResultId(value as Int)

            1 -> onAdSignal()

            // Result of an interstitial request: first is the ad trigger
            2 -> {
                // Only first, the trigger string, is read; second is never used.
                val entry = value as Pair<*, *>
                // A true result means the ad was shown, and the trigger is then recorded as the
                // model's adPlacement.
                // Recorded before the show too: an ad that closes at once reads it.
                host.viewModel.adPlacement = entry.first as String
                val showed = host.adManager.showInterstitialAd(host, entry.first as String)
                val model = host.viewModel
                val adTrigger = entry.first as String
                if (showed) {
                    model.adPlacement = adTrigger
                } else {
                    // When the show fails, the back-button trigger still emits closeGameSignal, so
                    // the game closes without the ad. A failed GamePlayLevel show is only logged,
                    // and any other trigger is dropped silently.
                    if (adTrigger == "GameBackBtn") {
                        model.closeGameSignal.onNext(Unit)
                    } else if (adTrigger == "GamePlayLevel") {
                        model.logger.error("GameViewModel", "Coulnd't show game play level interstitial ad. Ad is not loaded yet.")
                    }
                }
            }

            3 -> onAdSignal()

            4 -> runScript(value as String)

            5 -> onAdSignal()

            6 -> handleResultId(value as Int)

            7 -> onAdSignal()

            else -> runScript(value as String)
        }
    }

    /**
     * Kind 0 shows the string resource resultId as a short toast; every other kind ignores
     * resultId and checks device memory instead.
     */
    fun handleResultId(resultId: Int) {
        when (kind) {
            0 -> {
                Toast.makeText(host, host.getString(resultId), Toast.LENGTH_SHORT).show()
            }

            else -> {
                val activityManager = host.activityManager
                val memoryInfo = host.memoryInfo
                // Without an activity manager, memoryInfo is not refreshed and keeps whatever
                // values it last held.
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo)
                }
                val isLowMemory = memoryInfo.lowMemory
                val availableMemory = memoryInfo.availMem.toInt() / 0x100000
                host.viewModel
                if (isLowMemory) {
                    // The system's low-memory flag is forwarded to the activity's own onLowMemory
                    // handler.
                    host.onLowMemory()
                }
            }
        }
    }

    /**
     * Kind 1 tears down the ad manager and closes the activity, 3 tries a rewarded ad and 5 starts
     * ad loading. Kind 7, or any other kind, shows the no-ads popup.
     */
    fun onAdSignal() {
        when (kind) {
            1 -> {
                host.adManager.onDestroy()
                host.finish()
            }

            3 -> {
                val result = host.adManager.showRewardedAd(host)
                val model = host.viewModel
                val isNotReady = result is InterstitialFlow
                val isPlacementCapped = result is PlacementCapped
                // Only a result of type InterstitialFlow or PlacementCapped leads to a message;
                // any other result emits nothing.
                if (isNotReady || isPlacementCapped) {
                    // Show the message at most once every three seconds
                    val curTime = System.currentTimeMillis()
                    // A second signal 2,500 ms later is dropped, and one 3,000 ms later is shown.
                    if (curTime - model.lastRewardedMessageMillis >= 3000L) {
                        // The timestamp moves only when a message is emitted, so dropped signals
                        // do not extend the quiet period.
                        model.lastRewardedMessageMillis = curTime
                        // Capping wins over connectivity. For example, an InterstitialFlow result
                        // while offline yields rewarded_turn_on_internet, while a PlacementCapped
                        // result yields rewarded_placement_capped whether online or not.
                        val resId = when {
                            isPlacementCapped -> R.string.rewarded_placement_capped
                            model.networkHelper.isConnected() -> R.string.rewarded_not_ready
                            else -> R.string.rewarded_turn_on_internet
                        }
                        model.rewardedMessages.onNext(resId)
                    }
                }
            }

            5 -> {
                // The app key passed to the ad manager is read from string resources.
                host.adManager.loadAd(host, host.getString(R.string.iron_source_app_key))
            }

            // else -> display no-ads popup
            else -> {
                host.logger.debug("BillingTag", "showNoAdsDialogSignal: received signal")
                host.noAdsPopup.visibility = View.VISIBLE
                val slideDown = AnimationUtils.loadAnimation(host, R.anim.slide_down_500)
                host.noAdsPopup.startAnimation(slideDown)
                // Each signal schedules its own hide after 8,000 ms. A second signal within that
                // window restarts the animation, but the earlier hide still fires on its own
                // schedule.
                host.handler.postDelayed({ host.noAdsPopup.visibility = View.GONE }, 8000L)
                host.analytics.track(NoAdsDialogEvent())
            }
        }
    }

    /**
     * Kind 4 runs the script through a javascript: URL, so no result comes back. Other kinds use
     * evaluateJavascript, which hands the result to JsEvaluationCallback(2).
     */
    fun runScript(script: String) = when (kind) {
        4 -> host.webView.loadUrl("javascript:" + script)

        else -> {
            host.logger.debug("GameActivity", "Execute JS...")
            host.webView.evaluateJavascript(script, JsEvaluationCallback(2))
        }
    }
}
