/*
 * Serves as a one-function callback for GameListActivity. The kind given at construction picks
 * both what is done with the incoming value and the type that value must have. invoke sorts kinds
 * into groups, and each helper switches on kind again to choose the exact action: toggling
 * floating buttons, storing consent or rating results, showing toasts or tab badges, opening
 * games, or showing dialogs. The dialog kinds build further GameListCallback instances (1 for
 * consent, 17 for rating), so a dialog's result comes back through this class.
 */
package app.gamelist

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isVisible
import com.google.android.play.core.review.ReviewManagerFactory
import com.squareup.picasso.Picasso
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import com.zalritro.games2020.presentation.game.VerticalGameActivity
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import analytics.AnalyticsEvent
import app.rate.RateUsDialog
import events.CoppaEvent
import events.GdprEvent
import data.SmallCard
import gdpr.GameDialog
import app.games.Game
import lowmemory.LoadingDialog
import games.LeaderboardPushInfo

/**
 * The kind fixes both the action and the type that value must have. A wrong type throws
 * ClassCastException. Kind 17 and any unlisted kind use the rate-us branch of handlePairResult.
 */
class GameListCallback(val activity: GameListActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // Kind 0 treats any non-null value as visible, whatever its type.
            0 -> updateFabVisibility(value != null)
            1 -> handlePairResult(value as Pair<*, *>)
            2, 4, 5, 6, 7 -> runDialogAction()
            3, 8, 11, 14 -> applyIntValue(value as Int)
            9, 10, 16 -> handleGameClick(value as Game)
            15 -> {
                // Smart cast: a value of any other type throws here, before the popup is touched.
                value as LeaderboardPushInfo
                // Fills the popup from the push info and shows it; a remote icon wins over the
                // bundled one.
                with(activity.binding) {
                    leaderboardPopupTitle.setText(value.title)
                    leaderboardPopupSubtitle.setText(value.subtitle)
                    if (value.iconUrl != null) Picasso.get().load(value.iconUrl).into(leaderboardPopupIcon)
                    else leaderboardPopupIcon.setImageResource(value.iconRes)
                    leaderboardPopup.isVisible = true
                }
            }
            // Kinds 12 and 13 need a real Boolean. Kind 12 drives the right button, and 13 falls
            // through to the left one.
            12, 13 -> updateFabVisibility(value as Boolean)
            else -> handlePairResult(value as Pair<*, *>)
        }
    }

    private fun updateFabVisibility(visible: Boolean) {
        when (kind) {
            0 -> activity.binding.sendLogsFloatingActionButton.isVisible = visible
            12 -> activity.binding.rightFloatingActionButton.isVisible = visible
            else -> activity.binding.leftFloatingActionButton.isVisible = visible
        }
    }

    private fun applyIntValue(value: Int) {
        when (kind) {
            3 -> activity.adManager.onActivityResult(activity, value)
            // value is used as a string resource id, so a number that names no resource makes
            // getString throw.
            8 -> Toast.makeText(activity, activity.getString(value), Toast.LENGTH_SHORT).show()
            11 -> activity.binding.rightFloatingActionButton.setImageResource(value)
            else ->
                if (value == 0) {
                    activity.binding.tablLayout.getTabAt(1)?.removeBadge()
                } else {
                    (activity.binding.tablLayout.getTabAt(1)?.orCreateBadge)?.number = value.coerceAtLeast(0)
                }
        }
    }

    private fun handlePairResult(result: Pair<*, *>) {
        when (kind) {
            1 -> {
                val model = activity.gdprViewModel
                // The pair holds (granted, second flag), and the second flag is stored inverted as
                // coppa. For example, (true, false) stores coppa_granted true and enables
                // analytics.
                val granted = result.first as Boolean
                val coppa = !(result.second as Boolean)
                val preferences = model.preferences
                preferences.putBoolean("coppa_granted", coppa)
                preferences.putBoolean("HyperBidGDPR", granted)
                preferences.putBoolean("FacebookAdvertisingId", granted)
                model.consentState.value = granted
                val analytics = model.analytics
                // Analytics is switched to the new consent setting before the three consent events
                // below are tracked.
                analytics.setEnabled(granted)
                analytics.track(CoppaEvent(coppa))
                analytics.track(AnalyticsEvent("UserSettings", mapOf("GDPR" to granted)))
                analytics.track(GdprEvent(granted))
            }
            else -> {
                val model = activity.rateUsViewModel
                // Typed as Number, so an Int or a Float rating is accepted. toInt truncates, so
                // 4.5 becomes 4.
                val rating = result.first as Number
                model.sendRating(rating.toInt(), result.second as String)
                model.preferences.putInt(rating.toInt(), "custom_rating")
            }
        }
    }

    /**
     * Kind 16, and any other kind reaching the else, asks for push permission with the source
     * game_download.
     */
    private fun handleGameClick(game: Game) {
        when (kind) {
            9 -> {
                // If the interstitial shows, the game waits in pendingGame instead of being sent
                // now. Otherwise it goes straight to gamesToOpen and any older pending game is
                // cleared.
                val adShown = activity.adManager.showInterstitialAd(activity, "GameStart")
                val model = activity.getGameListViewModel()
                if (!adShown) {
                    model.gamesToOpen.send(game)
                    model.pendingGame = null
                } else {
                    model.pendingGame = game
                }
            }
            10 -> {
                activity.adManager.preloadRewardedAd(activity)
                val model = activity.getGameListViewModel()
                val repository = model.gamesProvider
                val recentGames = repository.recentGames
                // A game already among the recent ids is not added again. The saved ids, cache,
                // footer notice and count therefore change only the first time a game is opened.
                val added = if (recentGames.ids.indexOfFirst { it == game.id } != -1) {
                    false
                } else {
                    recentGames.ids.add(game.id)
                    recentGames.storage.save(recentGames.ids)
                    true
                }
                if (added) {
                    // GameListDiffCallback matches items by id and cardType, so this small-card
                    // copy can appear beside the original without being taken for it.
                    repository.cachedGames.add(game.copy(cardType = SmallCard()))
                    repository.notifySubjects(GameListFooter())
                }
                if (added) {
                    val count = model.recentGamesCount
                    // When the count has no value yet, ?. skips the increment instead of starting
                    // from 0.
                    count.value = count.value?.plus(1)
                }
                val bundle = Bundle()
                bundle.putParcelable("game", game)
                val localUrl = activity.getGameListViewModel().gamesProvider.getGameIndexUrl(game.id)
                // True only when the game's url equals a non-null local index url; a null local
                // url always gives false.
                bundle.putBoolean("isDownloadableAsset", game.url == localUrl && localUrl != null)
                val intent = Intent(
                    activity,
                    if (game.isHorizontal) HorizontalGameActivity::class.java else VerticalGameActivity::class.java
                )
                intent.putExtras(bundle)
                // Clears any game left waiting by kind 9 before the game screen is launched.
                activity.getGameListViewModel().pendingGame = null
                activity.startActivity(intent)
            }
            else -> activity.pushPermissionHelper.requestIfNeeded(
                activity,
                activity.binding.gameListContainerPager,
                activity.pushPermissionLauncher,
                "game_download"
            )
        }
    }

    /**
     * Kind 7, and any other kind reaching the else, asks for push permission with the source
     * regular.
     */
    private fun runDialogAction() {
        when (kind) {
            // Kind 2 shows the consent dialog. Its result comes back through a kind 1 callback,
            // which stores consent in handlePairResult.
            2 -> GameDialog(
                activity,
                GameListCallback(activity, 1)
            ).apply {
                setOnShowListener(DialogShowListener(activity, 2))
                setOnDismissListener(com.applovin.impl.mediation.debugger.ui.a.g_2(activity, 1))
            }.show()
            4 -> {
                val reviewManager = ReviewManagerFactory.create(activity)
                // The review flow is launched only after a successful request, and a failed
                // request is dropped without any action.
                reviewManager.requestReviewFlow().addOnCompleteListener { request ->
                    // Once the flow has run, the Play review is not asked for again.
                    if (request.isSuccessful) reviewManager.launchReviewFlow(activity, request.result).addOnCompleteListener {
                        // The flag and event are written whenever the launch completes, because
                        // this listener does not check for success.
                        activity.rateUsViewModel.preferences.putBoolean("is_allready_googleplay_rate", true)
                        activity.rateUsViewModel.logRatingEvent("GooglePlayReview")
                    }
                }
            }
            // Kind 5's rating arrives through kind 17, which falls into the rate-us branch of
            // handlePairResult. Cancelling instead goes through DialogCancelHandler kind 1, which
            // records a zero rating.
            5 -> RateUsDialog(activity, GameListCallback(activity, 17))
                .apply {
                    setOnShowListener(
                        DialogShowListener(
                            activity,
                            1
                        )
                    )
                    setOnCancelListener(DialogCancelHandler(activity, 1))
                }
                .show()
            // Kind 6 shows the loading dialog. Cancelling it logs the low-memory event through
            // DialogCancelHandler kind 0.
            6 -> LoadingDialog(activity)
                .apply {
                    setOnShowListener(
                        DialogShowListener(
                            activity,
                            0
                        )
                    )
                    setOnCancelListener(DialogCancelHandler(activity, 0))
                }
                .show()
            else -> activity.pushPermissionHelper.requestIfNeeded(
                activity,
                activity.binding.gameListContainerPager,
                activity.pushPermissionLauncher,
                "regular"
            )
        }
    }
}
