/*
 * Runs one of three game-screen tasks chosen by action. Each task drives the game through the
 * activity's popup view, its WebView or the view model's jsCommands stream.
 */
package app.gamecontrol

import android.view.animation.AnimationUtils
import com.zalritro.games2020.two.player.offline.games.R

/**
 * Game screen tasks:
 * 0 - slides the no-ads popup away, 1 - clears the game's local storage,
 * otherwise - passes the ads timer and config type to the game.
 */
internal class GameActivityRunnable(
    private val activity: GameActivity,
    private val action: Int,
) : Runnable {

    override fun run() {
        when (action) {

            0 -> {
                // The animation gets an AnimationEndListener with action 0, so the popup is set to
                // GONE only after the slide finishes.
                val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_up_500).apply {
                    setAnimationListener(AnimationEndListener(activity, 0))
                }
                activity.noAdsPopup.startAnimation(slideAnimation)
            }

            1 -> {
                // The expression joins project name, version and original viewport height and
                // width into one string, and ClearStorageCallback receives the result.
                val gameInfoJs =
                    "c3_runtimeInterface._localRuntime._projectName+c3_runtimeInterface._localRuntime._projectVersion+c3_runtimeInterface._localRuntime._originalViewportHeight+c3_runtimeInterface._localRuntime._originalViewportWidth"
                activity.webView.evaluateJavascript(gameInfoJs, ClearStorageCallback(activity))
            }

            else -> {
                // getRules may return null and jsPopupEachNSeconds may be null, and in either case
                // no timer command is sent.
                val adsTimer = activity.viewModel.adInGameRules
                    .getRules(activity.viewModel.game.id)?.jsPopupEachNSeconds

                if (adsTimer != null) {
                    activity.viewModel.jsCommands.onNext("c3_callFunction(\"setAdsTimer\",[$adsTimer])")
                }

                // The config type is sent only when the game id has an entry. Both commands go
                // through jsCommands rather than straight to the WebView.
                activity.viewModel.configTypeProvider.configTypesByGame[activity.viewModel.game.id]
                    ?.let { type ->
                        activity.viewModel.jsCommands.onNext("c3_callFunction(\"setConfigType\",[$type])")
                    }

            }
        }
    }

}
