/*
 * Inserts three game configs into the Room database out of position order and checks that the
 * storage reads them back sorted, with their nested objects rebuilt. It then builds three caches
 * from the same storage and checks which games each keeps: config types where set, downloaded
 * versions where a GameInfo2 exists, and icon URLs where remote settings exist. Finally a config
 * types event on the shared updates object replaces the config-type cache.
 */
package games.cache

import android.app.Application
import app.settings.GameConfigTypeCache
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import config.RemoteConfigUpdates
import configevents.GameConfigTypesEvent
import database.DatabaseManagerImpl
import database.GameConfig
import database.GameInfo
import database.GamesStorage
import database.RemoteGameSettings
import games.info.GameInfo2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.PreferencesImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoredGamesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = DatabaseManagerImpl(app).database.value

    @After
    fun close() = database.close()

    @Test
    fun theCachesStartFromTheStoredGames() {
        val chess = GameConfig(
            "chess", 0, AdInGameRule(eachNLevels = 3, jsPopupEachNSeconds = 90),
            RemoteGameSettings(GameInfo2(4, "http://localhost/chess.zip"), "file:///chess.png"),
            GameInfo("Chess", "Board", true), 1, 2,
        )
        val sudoku = GameConfig("sudoku", 1, null, RemoteGameSettings(null, "file:///sudoku.png"), null, 0, null)
        val go = GameConfig("go", 2, null, null, GameInfo(null, "Board", false), 0, 7)
        // Inserted as sudoku, go, chess with positions 1, 2 and 0, so the expected order chess,
        // sudoku, go can only come from sorting by position.
        database.gamesDao().insertAll(listOf(sudoku, go, chess)).blockingAwait()
        val storage = GamesStorage(database.gamesDao())
        // Every nested object comes back from its flat columns, in position order
        assertEquals(listOf(chess, sudoku, go), storage.getGames())

        val updates = RemoteConfigUpdates()
        val configTypes = GameConfigTypeCache(storage, updates)
        // sudoku has a null config type and is left out; chess's 2 and go's 7 come from the last
        // constructor argument.
        assertEquals(mapOf("chess" to 2, "go" to 7), configTypes.configTypesByGame)
        assertEquals(mapOf("chess" to GameInfo2(4, "http://localhost/chess.zip")),
            PreferenceGameVersionCache(PreferencesImpl(app), storage).downloadedVersions)
        assertEquals(mapOf("chess" to "file:///chess.png", "sudoku" to "file:///sudoku.png"),
            GameUrlRegistry(app, storage, updates).gameUrls)

        // A config types event replaces the cache, dropping games it does not name
        updates.publish(GameConfigTypesEvent(mapOf("sudoku" to 5)))
        assertEquals(mapOf("sudoku" to 5), configTypes.configTypesByGame)
    }
}
