/*
 * Exposes methods that the game page calls through the WebView's JavaScript interface. It turns
 * them into analytics events, leaderboard submits, stored progress and in-game ad requests on the
 * activity's view model. Interface calls arrive off the UI thread, so work that touches the
 * WebView is posted to it instead of run directly. gameLoaded queues storage, volume and ad/config
 * steps in that order. Level and score strings go through toInt, which throws on text that is not
 * a whole number.
 */
package app.gamecontrol

import android.content.Context
import android.net.Uri
import android.webkit.JavascriptInterface
import android.widget.Toast
import android.content.Intent
import analytics.CustomEvent
import analytics.MapEvent
import database.VolumeUpdateRunnable
import handlers.SuccessHandler
import listeners.FailureListener
import app.games2.GamesProvider
import levels.LevelComplete
import events.LevelEvent
import levels.LevelLose
import levels.LevelStart
import prefs.PreferencesImpl
import audio.JsAudioManagerImpl
import scripts.KeyRunnable

/**
 * context is used only for the interstitial toast, and everything else goes through activity.
 */
class GameJsBridge(
    private val activity: GameActivity,
    private val context: Context
) {

    @JavascriptInterface
    fun showRewardedVideo(rewardType: String) {
        // The reward type is stored before the emit, so whatever handles rewardedAdRequests sees
        // the current type.
        activity.viewModel.pendingRewardType = rewardType
        activity.viewModel.rewardedAdRequests.onNext(Unit)
    }

    @JavascriptInterface
    fun showInterstitial() {
        // Only a toast is shown here; unlike showInterstitialInGame, no ad is requested.
        Toast.makeText(context, "Interstitial", Toast.LENGTH_SHORT).show()
    }

    @JavascriptInterface
    fun gameOpenLink() {
        activity.analytics.track(MapEvent("GameProgress", mapOf(activity.viewModel.game.id to "ClickOnGooglePlayLink")))
        // Only the "mr_bullet" id maps to a link. The VIEW intent is wrapped in a chooser with an
        // empty title.
        val intent = Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(when(activity.viewModel.game.id) {
            "mr_bullet" -> "https://redirect.appmetrica.yandex.com/serve/TRACKING_LINK_ID"
            else -> ""
        })), "")
        activity.startActivity(intent)
    }

    @JavascriptInterface
    fun gameOpenRedirectWindow() {
        activity.analytics.track(MapEvent("GameProgress", mapOf(activity.viewModel.game.id to "OpenRedirectWindow")))
    }

    @JavascriptInterface
    fun gameCloseRedirectWindow() {
        activity.analytics.track(MapEvent("GameProgress", mapOf(activity.viewModel.game.id to "CloseRedirectWindow")))
    }

    @JavascriptInterface
    fun gameProgressEvent(type: String?) {
        // A null type from the page is ignored and not tracked.
        type ?: return
        activity.analytics.track(MapEvent("GameProgress", mapOf(activity.viewModel.game.id to type)))
    }

    @JavascriptInterface
    fun gameLoaded() {
        val id = activity.viewModel.game.id
        // If there is no stored key for this game id, the storage-clearing task
        // (GameActivityRunnable action 1) is posted. Otherwise KeyRunnable receives the stored
        // data.
        when (val data = activity.viewModel.localStorage.keys[id]) {
            null -> activity.webView.post(GameActivityRunnable(activity, 1))
            else -> activity.webView.post(KeyRunnable(26, activity, data))
        }
        // Only game types 1 and 2 get their stored audio flag applied on load, and the flag
        // defaults to true.
        when (activity.viewModel.game.type) {
            1, 2 -> {
                val isAudioEnabled = ((activity.jsAudioManager as JsAudioManagerImpl).preferences as PreferencesImpl)
                    .getBoolean("is_audio_enabled_js", true)
                activity.webView.post(VolumeUpdateRunnable(activity.webView, activity, isAudioEnabled, 4))
            }
        }
        // This task is posted last, so the ads timer and config type reach the game after the
        // storage and volume steps queued above.
        activity.webView.post(GameActivityRunnable(activity, 2))
    }

    @JavascriptInterface
    fun scoreInGame(scoreStr: String) {
        val scoreInt = scoreStr.toInt()
        with(activity.viewModel) {
            analytics.track(MapEvent("GameProgress", mapOf(game.id to "Score_$scoreInt")))
            // Score submits pass codes 2 and 3 to DispatchLambda, while level submits pass 0 and
            // 1.
            val successAction = DispatchLambda(this, scoreInt, 2)
            val failureAction = DispatchLambda(this, scoreInt, 3)
            leaderboardManager.submit(SuccessHandler(5, successAction, failureAction), FailureListener(failureAction, 6))
            // An ad is requested when the score is a multiple of eachNScores. For example, an
            // interval of 5 fires at scores 0, 5 and 10 but not at 7.
            adInGameRules.getRules(game.id)?.eachNScores?.let { scoreInterval ->
                if (scoreInt % scoreInterval == 0) {
                    requestAdInGame("Score_$scoreInt")
                }
            }
        }
    }

    @JavascriptInterface
    fun levelStartInGame(levelStr: String) {
        val levelInt = levelStr.toInt()
        with(activity.viewModel) {
            // currentLevel is updated before any event is tracked or ad requested.
            currentLevel = levelInt
            analytics.track(CustomEvent("GameProgress", "{\"${game.id}\":{\"LevelStart\": \"$levelInt\"}}"))
            analytics.track(LevelEvent(LevelStart(), game.id, levelInt, game.version))
            when (game.id) {
                "color_maze" -> if ((levelInt - 1) % 4 == 0) {
                    requestAdInGame("LevelComplete")
                }
            }
        }
    }

    @JavascriptInterface
    fun levelRestartInGame(levelStr: String) {
        val levelInt = levelStr.toInt()
        activity.analytics.track(CustomEvent("GameProgress", "{\"${activity.viewModel.game.id}\":{\"LevelRestart\": \"$levelInt\"}}"))
    }

    @JavascriptInterface
    fun levelCompleteInGame(levelStr: String) {
        // This overload forwards a null attendance, so LevelComplete receives null.
        levelCompleteInGame(levelStr, null)
    }

    @JavascriptInterface
    fun levelLoseInGame(levelStr: String) {
        // This overload forwards a null attendance, so LevelLose receives null.
        levelLoseInGame(levelStr, null)
    }

    @JavascriptInterface
    fun showRewardedInGame(adPlace: String) {
        activity.analytics.track(MapEvent("GameRewarded", mapOf(activity.viewModel.game.id to adPlace)))
        // One call produces two events: GameRewarded, and GameProgress with the same place as its
        // value.
        gameProgressEvent(adPlace)
    }

    @JavascriptInterface
    fun showInterstitialInGame(adPlace: String) {
        activity.analytics.track(MapEvent("GameProgress", mapOf(activity.viewModel.game.id to adPlace)))
        // adPlace serves both as the tracked value and as the label of the ad request.
        activity.viewModel.requestAdInGame(adPlace)
    }

    @JavascriptInterface
    fun levelCompleteInGame(levelStr: String, attendance: String?) {
        val levelInt = levelStr.toInt()
        // Missing or non-numeric attendance becomes null instead of throwing; for example, "abc"
        // gives null.
        val attendanceInt = attendance?.toIntOrNull()
        with(activity.viewModel) {
            // Keeps the highest completed level per game
            val id = game.id
            val storage = (gamesRepository as GamesProvider).gamePlayStorage
            // getInt defaults to 0, so any first completion of level 1 or higher is stored. For
            // example, with 4 stored, completing level 3 keeps 4 and completing level 7 stores 7.
            if (storage.preferences.getInt(id, 0) < levelInt) {
                // apply writes asynchronously, so this call does not block the bridge thread.
                storage.preferences.edit().putInt(id, levelInt).apply()
            }
            val successAction = DispatchLambda(this, levelInt, 0)
            val failureAction = DispatchLambda(this, levelInt, 1)
            leaderboardManager.submit(
                SuccessHandler(5, successAction, failureAction),
                FailureListener(failureAction, 6)
            )
            analytics.track(
                CustomEvent(
                    "GameProgress",
                    "{\"" + game.id + "\":{\"LevelFinished\": \"" + levelInt + "\"}}"
                )
            )
            analytics.track(
                LevelEvent(
                    LevelComplete(attendanceInt),
                    game.id,
                    levelInt,
                    game.version
                )
            )
            // Nothing fires without rules or eachNLevels, and gameFinishedAd takes precedence.
            // Example: each 3 levels, minimumLevel 3, minimumTimePlayedInGameSec 60. Level 6 fires
            // only once more than 60 seconds were played.
            adInGameRules.getRules(game.id)?.let { rules ->
                rules.eachNLevels?.let { interval ->
                    when {
                        rules.gameFinishedAd == levelInt -> requestAdInGame(
                            "GameFinished"
                        )

                        levelInt % interval == 0
                                && levelInt >= rules.minimumLevel
                                && playedSeconds > rules.minimumTimePlayedInGameSec
                        -> requestAdInGame("LevelComplete")
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun levelLoseInGame(levelStr: String, attendance: String?) {
        // Only levelStr must parse; attendance follows the same null-on-failure rule as in
        // levelCompleteInGame.
        levelStr.toInt().also { levelInt ->
            activity.analytics.track(CustomEvent("GameProgress", "{\"${activity.viewModel.game.id}\":{\"LevelLose\": \"$levelInt\"}}"))
            activity.viewModel.analytics.track(LevelEvent(LevelLose(attendance?.toIntOrNull()), activity.viewModel.game.id, levelInt, activity.viewModel.game.version))
        }
    }

}
