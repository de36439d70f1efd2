/*
 * Drives the rate-us dialog on a real activity and checks the rating tracking in RateUsViewModel.
 * RateUsViewModel gets real preferences and a RemoteSettingsManager over a real database, plus a
 * GamesRepository stub that reports no launched games. The first test picks four stars and types a
 * review. It then expects the callback to get both and the dialog to close, and sendRating to
 * track a RatingResultEvent, a named event and a custom event. A rating of 0 with no text is
 * tracked only as a shown popup.
 */
package app.rate

import analytics.RecordingAnalytics
import analytics.CustomEvent
import analytics2.RatingResultEvent
import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.Button
import app.games.Game
import app.games2.GamesRepository
import app.settings.RemoteSettingsManager
import com.google.android.material.textfield.TextInputLayout
import com.zalritro.games2020.rate.RateUsViewModel
import com.zalritro.games2020.two.player.offline.games.R
import config.RemoteConfigUpdates
import database.DatabaseManagerImpl
import logging.NoOpLogger
import network.NetworkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.PreferencesImpl
import remoteconfig.FirebaseConfigAnalyticsTracker

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateUsDialogTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = DatabaseManagerImpl(app).database.value
    private val preferences = PreferencesImpl(app)
    private val analytics = RecordingAnalytics()
    private val logger = NoOpLogger(0)
    /**
     * Built on the same database and preferences, but never fetched in these tests.
     */
    private val settings = RemoteSettingsManager(
        analytics, database.gamesDao(), database.bannersDao(), preferences, RemoteConfigUpdates(),
        FirebaseConfigAnalyticsTracker(analytics, preferences), logger, NetworkHelper(app),
    )
    /**
     * No downloads, no asset paths and a launched-games count of zero.
     */
    private val games = object : GamesRepository {
        override fun updateUrlIfDownloaded(game: Game): String? = null
        override fun stopDownloads(gamesToStop: List<Game>) {}
        override fun getAssetBasePath(relativeAssetPath: String): String? = null
        override val launchedGamesCount = 0
        override var wasLowMemory = false
    }
    private val viewModel = RateUsViewModel(analytics, settings, games, preferences)

    @After
    fun close() = database.close()

    @Test
    fun theChosenStarsAndReviewReachTheCallbackAndAreTrackedAsTheRating() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set on the activity before show(), so the dialog's Material views, such as
        // the TextInputLayout, can be inflated.
        activity.setTheme(R.style.AppTheme)
        var result: Pair<*, *>? = null
        // The callback receives an untyped value that is cast to a Pair; result stays null if the
        // callback never runs.
        val dialog = RateUsDialog(activity) { result = it as Pair<*, *> }
        dialog.show()
        val rate = dialog.findViewById<Button>(R.id.rate_us_btn_rate)!!
        // Picking a star makes the rate button visible.
        dialog.findViewById<Button>(R.id.rate_us_star_4)!!.performClick()
        assertEquals(View.VISIBLE, rate.visibility)
        dialog.findViewById<TextInputLayout>(R.id.review_text)!!.editText!!.setText("fun")
        rate.performClick()

        // The callback gets the star count and the review text, and the dialog closes after
        // rating.
        assertEquals(Pair(4, "fun"), result)
        assertFalse(dialog.isShowing)

        // Called directly on the view model, apart from the dialog.
        viewModel.sendRating(4, "fun")
        val rating = analytics.tracked.filterIsInstance<RatingResultEvent>().single()
        assertEquals(4, rating.rating)
        // The event reports 60 as the time spent in all games.
        assertEquals(60L, rating.timeInAllGames)
        assertTrue(analytics.tracked.any { (it as? analytics.AnalyticsEvent)?.name == "SentRating4_5" })
        // The custom event's params are a JSON object that nests the rating-to-review entry, "4"
        // to "fun", under two outer keys.
        assertEquals("{\"ShowCustomPopup\":{\"PlayInGames60Sec_LastPlay60Sec_GPShow30Sec\":{\"4\":\"fun\"}}}",
            analytics.tracked.filterIsInstance<CustomEvent>().single().params)
    }

    @Test
    fun aCancelledPopupIsTrackedWithoutARatingResult() {
        // A zero rating with empty text tracks the popup as shown and adds no RatingResultEvent.
        viewModel.sendRating(0, "")
        assertTrue(analytics.tracked.any { (it as? analytics.AnalyticsEvent)?.name == "ShowRatingPopup" })
        assertTrue(analytics.tracked.none { it is RatingResultEvent })
    }
}
