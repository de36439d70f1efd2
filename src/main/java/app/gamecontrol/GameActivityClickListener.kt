/*
 * Handles taps on the game screen's buttons, choosing the behaviour from the action fixed at
 * construction and acting on the activity's view model, audio manager, WebView and handler.
 */
package app.gamecontrol

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.view.Surface
import android.view.View
import analytics.MapEvent
import com.zalritro.games2020.billing.presentation.BillingActivity
import database.VolumeUpdateRunnable
import events.SimpleEvent
import audio.JsAudioManagerImpl
import prefs.PreferencesImpl

/**
 * Click handler for the game screen buttons:
 * 0 - back, 1 - rotate, 2 - sound, otherwise - opens the billing screen.
 */
internal class GameActivityClickListener(
    private val activity: GameActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Rotate and sound taps send this empty map as their event parameters.
        val params = emptyMap<String, String>()
        when (action) {

            0 -> {
                // Back goes through the dispatcher, so any registered back callbacks run before
                // the default behaviour.
                activity.onBackPressedDispatcher.onBackPressed()
            }

            1 -> {
                activity.analytics.track(MapEvent("ClickOnRotateButton", params))
                // Every rotate tap flips isHorizontal, so two taps restore its value.
                activity.viewModel.isHorizontal = !activity.viewModel.isHorizontal
                // Only ROTATION_0 switches to landscape; 90, 180 and 270 all request portrait.
                // gameDisplay is asserted non-null and throws if it is null.
                activity.requestedOrientation = when (activity.gameDisplay!!.rotation) {
                    Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            2 -> {
                activity.analytics.track(MapEvent("ClickOnSoundButton", params))
                // Game type 0 toggles the system music stream, while types 1 and 2 keep a flag in
                // preferences and push it into the page. Any other type only tracks the event.
                when (activity.viewModel.game.type) {

                    0 -> {
                        // Any music volume above 0 counts as on. For example, volume 5 is muted
                        // and shows the off icon, and volume 0 is unmuted and shows the on icon.
                        val isVolumeUp =
                            if (activity.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                                activity.getAudioManager().adjustStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_MUTE, 0
                                )
                                false
                            } else {
                                activity.getAudioManager().adjustStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_UNMUTE, 0
                                )
                                true
                            }
                        activity.updateVolumeIcon(isVolumeUp)
                    }

                    1, 2 -> {
                        // The stored flag defaults to true, so on fresh preferences the first tap
                        // stores false and shows the off icon.
                        val isVolumeUp =
                            !((activity.jsAudioManager as JsAudioManagerImpl).preferences as PreferencesImpl)
                                .getBoolean("is_audio_enabled_js", true)
                        ((activity.jsAudioManager as JsAudioManagerImpl).preferences as PreferencesImpl)
                            .putBoolean("is_audio_enabled_js", isVolumeUp)
                        // The preference is written before this post, so the page update and the
                        // icon both use the new value.
                        activity.webView.post(VolumeUpdateRunnable(activity.webView, activity, isVolumeUp, 4))
                        activity.updateVolumeIcon(isVolumeUp)
                    }
                }
            }

            else -> {
                // Passing null drops every pending callback and message on the handler, not only
                // the ones tied to the popup.
                activity.handler.removeCallbacksAndMessages(null)
                activity.noAdsPopup.visibility = View.GONE
                activity.analytics.track(SimpleEvent("OnPushInGame"))
                val intent = Intent(activity, BillingActivity::class.java)
                // The billing screen opens on top, and this activity is not finished here.
                activity.startActivity(intent)
            }
        }
    }

}
