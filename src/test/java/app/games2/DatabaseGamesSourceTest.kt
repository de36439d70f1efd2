/*
 * Checks that DatabaseGamesSource builds its list from the games table and rebuilds it whenever
 * the table changes. Catalog games are reused as the same instances. Rows that have a title row
 * become ExternalGameItem. Rows with neither are skipped. Reloads happen off the test thread, so
 * the test polls with waitFor and watches gamesFlow through an RxJava test observer.
 */
package app.games2

import android.app.Application
import app.gamelist.GameListPlaceholder
import app.games.GameCatalog
import app.mapping.GameMapper
import database.DatabaseManagerImpl
import database.GameConfig
import database.GameInfo
import database.GamesStorage
import database.RemoteGameSettings
import games.ExternalGameItem
import games.info.GameInfo2
import host.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseGamesSourceTest {
    /**
     * A real database for the application context; each test closes it afterwards.
     */
    private val database = DatabaseManagerImpl(RuntimeEnvironment.getApplication()).database.value

    @After
    fun close() = database.close()

    /**
     * Every row uses version 2, a zip URL and a file icon URL derived from the name. A null info
     * means the row has no title row.
     */
    private fun config(name: String, position: Int, info: GameInfo?) =
        GameConfig(name, position, null, RemoteGameSettings(GameInfo2(2, "http://localhost/$name.zip"), "file:///$name.png"), info, 0, null)

    @Test
    fun theGamesTableBecomesGamesAndEachChangeReloadsIt() {
        val dao = database.gamesDao()
        dao.insertAll(listOf(config("reversi", 0, null), config("snake", 1, GameInfo("Snake", "Arcade", true)),
            config("nameless", 2, null))).blockingAwait()
        val catalog = GameCatalog()
        val source = DatabaseGamesSource(catalog, GamesStorage(dao), dao, GameMapper)

        // A catalog game wins over its row; a row without its title row is not listed
        assertSame(catalog.games["reversi"], source.games[0])
        // The snake row becomes an item that carries its title, category and icon URL together
        // with the row's boolean, position and version.
        assertEquals(ExternalGameItem("snake", "Snake", "Arcade", "file:///snake.png", null, true, 0, 2), source.games[1])
        assertEquals(2, source.games.size)

        // The subscription is made before the insert so the reload's events are recorded.
        val events = source.gamesFlow.test()
        dao.insertAll(listOf(config("pong", 3, GameInfo("Pong", "Arcade", false)))).blockingAwait()
        // Pong has a title row, so after the reload it is listed third, following the table order.
        waitFor { source.games.size == 3 }
        assertEquals(listOf("reversi", "snake", "pong"), source.games.map { it.id })
        // The reload emits at least one event, and each event is a GameListPlaceholder rather than
        // a game.
        assertTrue(events.values().isNotEmpty() && events.values().all { it is GameListPlaceholder })

        // The table back as it was at first: the list follows it again
        dao.deleteAll().andThen(dao.insertAll(listOf(config("reversi", 0, null), config("snake", 1, GameInfo("Snake", "Arcade", true))))).blockingAwait()
        // Deleting and reinserting the first two rows drops pong again, because the list is
        // rebuilt from the table each time.
        waitFor { source.games.size == 2 }
        assertEquals(listOf("reversi", "snake"), source.games.map { it.id })
    }
}
