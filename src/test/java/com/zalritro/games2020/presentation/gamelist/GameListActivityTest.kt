package com.zalritro.games2020.presentation.gamelist

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf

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
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.game_title)?.text?.toString()
        }
        assertTrue("titles: $titles", titles.contains(activity.getString(R.string.tic_tac_toe)))
    }

    @Test
    fun tappingAnInstalledCardOpensTheGameAfterTheStartGate() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val card = (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.game_title)?.text == activity.getString(R.string.tic_tac_toe)
        }
        card.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity!!
        assertTrue(started.component!!.className, started.component!!.className.let {
            it == HorizontalGameActivity::class.java.name || it == VerticalGameActivity::class.java.name })
        assertEquals("tic_tac_toe", started.getParcelableExtra<Game>("game")!!.id)
    }
}
