/*
 * Drives the redesigned game list activity under Robolectric. One test builds it fully, lays its
 * window out on a fixed screen and searches the view tree for a list whose adapter holds the
 * tic-tac-toe title. The other seeds the rate-popup preferences and counts the custom rate events
 * emitted while the activity resumes. Both idle the main looper after each lifecycle step, so that
 * posted work such as fragment transactions has run before anything is read.
 */
package com.zalritro.games2020.presentation.gamelist.redesign

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalritro.games2020.rate.RateUsViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import com.zalritro.games2020.two.player.offline.games.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import org.robolectric.Shadows.shadowOf

/**
 * The redesigned game list, started directly (nothing in the app routes to it).
 */
@RunWith(AppHostRunner::class)
class GameListActivity2Test {

    @Test
    fun startsAndShowsTheHomeWithTheGames() {
        // setup() takes the activity through create, start, resume and visible, and the idle that
        // follows runs the fragment work posted meanwhile, so the home fragment can then be found
        // by its container id.
        val activity = Robolectric.buildActivity(GameListActivity2::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val home = activity.supportFragmentManager.findFragmentById(R.id.home_fragment)
        assertTrue("home: $home", home is HomeFragment)
        val composeView = activity.findViewById<ComposeView>(R.id.compose_view)!!
        assertTrue(composeView.isAttachedToWindow)

        val root = activity.window.decorView
        // An exact 1080 by 1920 measure and a matching layout give the compose view a real size,
        // and the idle after it runs the work that this layout posts, before the tree is searched
        // for the list.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val list = findList(composeView)!!
        // Titles are read from the adapter rather than from the visible rows, so a game placed
        // below the screen still counts.
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue("titles: $titles", titles.contains(activity.getString(R.string.tic_tac_toe)))
    }

    // The custom rate popup waits 2^(count-1) days after its last showing, unless it was last shown
    // by another app version; this version writes "1.07" when it shows the popup.
    @Test
    fun customRatePopupWaitsAfterAShowingByThisVersion() {
        // With one showing recorded just now, the wait is 2^(1-1) = 1 day and still running, so
        // "1.07" gives no popup; "1.06" skips the wait and gives one.
        assertEquals(0, customRatePopupsOnResume("1.07"))
        assertEquals(1, customRatePopupsOnResume("1.06"))
    }

    private fun customRatePopupsOnResume(lastShownVersion: String): Int {
        // The controller stops before resume, so the preferences and the collector are in place
        // before the resume-time check runs.
        val controller = Robolectric.buildActivity(GameListActivity2::class.java).create().start()
        val activity = controller.get()
        val rateUs = ViewModelProvider(activity)[RateUsViewModel::class.java]
        rateUs.remoteConfig.preferences.putInt(0, "MinLaunchedGamesForRate")
        rateUs.preferences.putInt(120, "time_played_in_all_games")
        rateUs.preferences.putInt(1, "custom_rate_showing_count")
        rateUs.preferences.sharedPreferences().edit()
            .putString("custom_rate_last_shown_app_version", lastShownVersion)
            .putLong("custom_rate_last_shown_timestamp", System.currentTimeMillis()).apply()
        var shown = 0
        // UNDISPATCHED runs the collector at once, up to its first suspension, so it is subscribed
        // before resume; a dispatched start would only begin when the main looper next runs.
        activity.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            rateUs.customRateEvents.collect { shown++ }
        }
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Destroying the activity cancels its lifecycleScope and with it the collector, so each
        // call counts only its own activity's events.
        controller.pause().stop().destroy()
        return shown
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
