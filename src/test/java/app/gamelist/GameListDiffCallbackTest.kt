/*
 * Checks how GameListDiffCallback decides item identity and change payloads for the game list, and
 * that DiffUtil passes these on. The `payload` helper builds two one-item lists that differ only
 * in the game's state and compares position 0 with position 0. The tests expect 124 whenever
 * either side is Downloading, 125 for Preparing to Installed, 126 for any other state change and
 * null when nothing changed. Identity also depends on the card type, so one game shown in another
 * card counts as a different item.
 */
package app.gamelist

import android.app.Application
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.games.GameCatalog
import data.LargeCard
import gamedata.Downloading
import gamedata.EditMode
import gamedata.Installed
import gamedata.NotDownloaded
import gamedata.Preparing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameListDiffCallbackTest {
    private val chess = GameCatalog().games.getValue("chess_2")
    private val ludo = GameCatalog().games.getValue("ludo")

    /**
     * Both lists hold the same chess entry, so any payload comes from the state difference alone.
     */
    private fun payload(from: gamedata.GameState, to: gamedata.GameState) =
        GameListDiffCallback(listOf(chess.copy(state = from)), listOf(chess.copy(state = to))).getChangePayload(0, 0)

    @Test
    fun payloadTellsProgressFinishAndOtherStateChanges() {
        assertEquals(124, payload(NotDownloaded(false), Downloading(0)))
        assertEquals(124, payload(Downloading(30), Downloading(60)))
        // Downloading on either side wins over the finishing fade.
        assertEquals(124, payload(Downloading(100), Installed()))
        assertEquals(125, payload(Preparing(), Installed()))
        assertEquals(126, payload(Installed(), EditMode()))
        assertEquals(126, payload(NotDownloaded(false), NotDownloaded(true)))
        assertNull(payload(Installed(), Installed()))
    }

    @Test
    fun sameGameInAnotherCardIsAnotherItem() {
        // Only chess changes its card type. Position 0 is therefore a new item, ludo at position 1
        // is the same item, and chess is never the same item as ludo.
        val callback = GameListDiffCallback(listOf(chess, ludo), listOf(chess.copy(cardType = LargeCard()), ludo))
        assertFalse(callback.areItemsTheSame(0, 0))
        assertTrue(callback.areItemsTheSame(1, 1))
        assertFalse(callback.areItemsTheSame(0, 1))
    }

    @Test
    fun listUpdateSendsOnlyTheChangedGameWithItsPayload() {
        val old = listOf(chess, ludo)
        val new = listOf(chess.copy(state = Downloading(40)), ludo)
        val changes = mutableListOf<Triple<Int, Int, Any?>>()
        // Any insert, removal or move throws, so the test fails unless the diff reports pure
        // in-place changes; onChanged records each change.
        DiffUtil.calculateDiff(GameListDiffCallback(old, new)).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = throw AssertionError("inserted")
            override fun onRemoved(position: Int, count: Int) = throw AssertionError("removed")
            override fun onMoved(fromPosition: Int, toPosition: Int) = throw AssertionError("moved")
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                changes.add(Triple(position, count, payload))
            }
        })
        // Only chess, at position 0, changed. It was Installed and is now Downloading, so a single
        // change of count 1 carries payload 124.
        assertEquals(listOf(Triple(0, 1, 124)), changes)
    }
}
