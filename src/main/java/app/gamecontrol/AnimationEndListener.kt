package app.gamecontrol

import android.view.View
import android.view.animation.Animation
import animations.AnimationAdapter
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import app.gamecontrol.ActivityHost

/**
 * Hides the no-ads popup (action 0) or the leaderboard popup once the animation ends.
 */
class AnimationEndListener(
    private val owner: ActivityHost,
    private val action: Int,
) : AnimationAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        when (action) {

            // The owner must match the action. Action 0 needs a GameActivity and any other action
            // a GameListActivity, otherwise the cast throws ClassCastException.
            0 -> (owner as GameActivity).noAdsPopup.visibility = View.GONE

            else -> (owner as GameListActivity).binding.leaderboardPopup.visibility = View.GONE
        }
    }

}
