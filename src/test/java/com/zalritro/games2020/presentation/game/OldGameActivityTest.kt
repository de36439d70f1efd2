/*
 * Starts the abstract GameActivity through an empty subclass with the chess_2 game in its intent
 * and checks that its web view loads the game's url. It then calls the page bridge's
 * levelCompleteInGame with levels given as strings and checks that the game play storage keeps the
 * highest of them under the game id.
 */
package com.zalritro.games2020.presentation.game

import android.content.Intent
import android.os.Looper
import app.games.GameCatalog
import app.games2.GamesProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The other version's game screen (abstract: nothing in the app extends it) through a subclass of
 * the test's own: it loads the game page, and its page bridge keeps the highest completed level.
 */
@RunWith(AppHostRunner::class)
class OldGameActivityTest {
    /**
     * This empty subclass exists only because GameActivity is abstract and cannot be built
     * directly.
     */
    class TestGameActivity : GameActivity()

    @Test
    fun screenLoadsTheGameAndTheBridgeKeepsTheHighestLevel() {
        val game = GameCatalog().games.getValue("chess_2")
        val intent = Intent(RuntimeEnvironment.getApplication(), TestGameActivity::class.java).putExtra("game", game)
        val activity = Robolectric.buildActivity(TestGameActivity::class.java, intent).setup().get()
        /**
         * The main looper is idled so that any posted loading has run before the last loaded url
         * is read.
         */
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(game.url, shadowOf(activity.webView).lastLoadedUrl)

        val bridge = activity.JavaScriptBridge(activity)
        /**
         * The levels arrive as 3 and then 2, and the lower, later level must not replace 3.
         */
        bridge.levelCompleteInGame("3")
        bridge.levelCompleteInGame("2")
        val storage = (activity.viewModel.gamesRepository as GamesProvider).gamePlayStorage
        assertEquals(3, storage.preferences.getInt("chess_2", 0))
    }
}
