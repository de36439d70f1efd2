/*
 * Exercises the launcher GameListActivity after the host has started the application. The tests
 * cover its tabs and cards, opening an installed game, the My games and No ads tabs with the No
 * ads prices, and an interstitial shown before a game. They also cover a push intent that opens
 * its game once, a server game's card rebound to a bundled game, and dropping the network
 * subscription on destroy. Cards are found by title through gameCard, and asynchronous results are
 * awaited with waitFor or by idling the main looper.
 */
package com.zalritro.games2020.presentation.gamelist

import android.os.Looper
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import com.zalritro.games2020.presentation.game.VerticalGameActivity
import model.Game
import com.zalritro.games2020.two.player.offline.games.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import host.waitFor
import host.gameCard
import host.texts
import host.fetchRemoteConfig
import host.PERMISSIVE_AD_CONFIG
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import prefs.PreferencesImpl

/**
 * The host starts GameApplication, then the launcher activity, as the program starts.
 */
@RunWith(AppHostRunner::class)
class GameListActivityTest {

    @Test
    fun launcherShowsTabsAndGameCards() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.binding.tablLayout.tabCount >= 2)
        assertTrue(ticTacToe(activity) != null)
    }

    @Test
    fun tappingAnInstalledCardOpensTheGameAfterTheStartGate() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap's work, including the start gate, runs during the idle that follows.
        ticTacToe(activity)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity!!
        // Either orientation's activity is accepted, and the failure message shows the class that
        // was started.
        assertTrue(started.component!!.className, started.component!!.className.let {
            it == HorizontalGameActivity::class.java.name || it == VerticalGameActivity::class.java.name })
        assertEquals("tic_tac_toe", started.getParcelableExtra<Game>("game")!!.id)
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun ticTacToe(activity: GameListActivity) =
        gameCard(activity.findViewById(R.id.recycler_view)!!, activity.getString(R.string.tic_tac_toe))

    /**
     * This returns null when no activity was started or the started intent has no game extra. Each
     * read also takes the intent off the queue.
     */
    private fun startedGame(activity: GameListActivity) = shadowOf(activity).nextStartedActivity?.getParcelableExtra<Game>("game")?.id

    @Test
    fun theMyGamesAndNoAdsTabsOpenAndTheNoAdsPageShowsTheThreeProducts() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        idle()
        val pager = activity.binding.gameListContainerPager
        // Selecting tab 1 and then tab 2 moves the pager to the same index each time.
        activity.binding.tablLayout.getTabAt(1)!!.select()
        idle()
        assertEquals(1, pager.currentItem)
        activity.binding.tablLayout.getTabAt(2)!!.select()
        idle()
        assertEquals(2, pager.currentItem)
        // Views that are not yet inflated count as having no text.
        fun shown() = listOf(R.id.product_a, R.id.product_b, R.id.product_c).flatMap { id -> activity.findViewById<View>(id)?.let { texts(it) }.orEmpty() }
        waitFor { listOf("9.99", "1.99", "14.99").all { price -> shown().any { price in it } } }
        // Once the prices show, the No ads page on this tab keeps its close button hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_ads_ic_close)!!.visibility)
    }

    @Test
    fun whenAnInterstitialIsReadyATapShowsItAndItsCloseOpensTheGame() {
        // A player who has rated the app; the fetched config lets an interstitial show at any time.
        PreferencesImpl(app).sharedPreferences().edit().putBoolean("is_allready_googleplay_rate", true).commit()
        // The list is running before the fetch, so the fetched values reach an open screen.
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        fetchRemoteConfig(PERMISSIVE_AD_CONFIG)
        // The wait ends when the fetched config has been stored as an interstitial minimum start
        // time cap of 0.
        waitFor { PreferencesImpl(app).getInt("interstitial_minStartTime_cap", -1) == 0 }
        ticTacToe(activity)!!.performClick()
        idle()
        // After the idle, ads_count reads 2 and the game has been started.
        assertEquals(2, PreferencesImpl(app).getInt("ads_count", 1))
        assertEquals("tic_tac_toe", startedGame(activity))
    }

    @Test
    fun aPushThatStartsTheListOpensItsGame() {
        // The intent has the push action and the game_to_launch extra, as the notification's
        // content intent carries them.
        val push = Intent("com.zalritro.games2020.push_action").putExtra("game_to_launch", "tic_tac_toe")
        val list = Robolectric.buildActivity(GameListActivity::class.java, push).setup()
        idle()
        assertEquals("tic_tac_toe", startedGame(list.get()))
        // Restored from its saved state after the process died, with the same intent: the game is not opened again
        val saved = android.os.Bundle()
        // The full teardown saves the state that the recreated activity receives.
        list.pause().saveInstanceState(saved).stop().destroy()
        val restored = Robolectric.buildActivity(GameListActivity::class.java, push).setup(saved)
        idle()
        assertEquals(null, startedGame(restored.get()))
    }

    @Test
    fun aCardReusedForABundledGameShowsNoIconSpinner() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        fetchRemoteConfig("""{"GamesSettings_11": {"id": "g1", "games": [{"game_name": "snake_duel", "title": "Snake Duel",
            "category": "Board", "remote_game": {"version": 3, "game_url": "http://localhost/snake_duel.zip",
            "icon_url": "file:///missing/snake_duel.png"}}]}}""")
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        waitFor { gameCard(list, "Snake Duel") != null }
        val holder = list.getChildViewHolder(gameCard(list, "Snake Duel")!!)
        // The Snake Duel holder is rebound to tic tac toe's position, so a view last used for a
        // server game now shows a bundled game, and its icon spinner must be hidden.
        list.adapter!!.bindViewHolder(holder, list.getChildAdapterPosition(ticTacToe(activity)!!))
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.icon_download_progress)!!.visibility)
    }

    @Test
    fun aClosedListStopsFollowingTheNetwork() {
        val list = Robolectric.buildActivity(GameListActivity::class.java).setup()
        val status = list.get().getGameListViewModel().networkHelper.connectionStatus
        // PublishSubject's private subscribers array is read by reflection to count its observers.
        val field = io.reactivex.rxjava3.subjects.PublishSubject::class.java.getDeclaredField("subscribers")
        fun observers() = (field.apply { isAccessible = true }.get(status) as java.util.concurrent.atomic.AtomicReference<Array<*>>).get().size
        val open = observers()
        list.pause().stop().destroy()
        // Destroying the activity removes exactly one observer, the one the open list had added.
        assertEquals(open - 1, observers())
    }
}
