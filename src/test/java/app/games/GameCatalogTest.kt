/*
 * Checks the bundled game catalog and how a Game survives a trip through an Intent extra. The
 * catalog map is ordered, since the test pins its first and last keys. Every entry sits under its
 * own id, is Installed, uses a small card and has no image of its own. The parcel test writes an
 * Intent to a Parcel and reads it back, and expects the list state to be dropped on the way.
 */
package app.games

import android.app.Application
import android.content.Intent
import app.model.GameConfig
import com.zalritro.games2020.two.player.offline.games.R
import data.SmallCard
import gamedata.Downloading
import gamedata.Installed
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
class GameCatalogTest {
    private val games = GameCatalog().games

    @Test
    fun everyEntryIsAnInstalledBundledGameUnderItsOwnId() {
        assertEquals(29, games.size)
        assertEquals("tic_tac_toe", games.keys.first())
        assertEquals("ludo", games.keys.last())
        for ((key, game) in games) {
            assertEquals(key, game.id)
            // Each game's url points at index.html in the asset folder named by its key.
            assertEquals("https://appassets.androidplatform.net/assets/$key/index.html", game.url)
            assertEquals(Installed(), game.state)
            assertEquals(SmallCard(), game.cardType)
            // No own image: the list looks the icon up by id, with the bundled one as fallback.
            assertNull(game.imageSource())
        }
        val chess = games.getValue("chess_2")
        assertEquals(R.string.chess_2, chess.title)
        assertEquals(R.string.board, chess.category)
        assertEquals(R.drawable.chess_2, chess.iconRes)
        assertFalse(chess.isAssetPack)
        // pool_2pg comes from an asset pack while chess_2 does not.
        assertTrue(games.getValue("pool_2pg").isAssetPack)
        assertEquals(1, games.getValue("pool_2pg").type)
    }

    @Test
    fun gameTravelsInTheGameExtraWithoutItsListState() {
        // Both the url and the state differ from the catalog entry, so the test can tell which
        // fields travel in the extra.
        val game: Game = games.getValue("air_hockey_2pg").copy(url = "https://appassets.androidplatform.net/packs/air_hockey_2pg/index.html", state = Downloading(50))
        val intent = Intent().putExtra("game", game)
        val parcel = android.os.Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The extras class loader must be set to the one that loaded GameConfig, or the Parcelable
        // extra cannot be rebuilt from the parcel.
        val restored = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(GameConfig::class.java.classLoader) }
            .getParcelableExtra("game", Game::class.java)!!
        parcel.recycle()
        // The expected value keeps the changed url but resets the state to Installed, so only the
        // state is left out of the parcel. The explicit id keeps the copy's id equal to the
        // game's.
        assertEquals((game as GameConfig).copy(id = game.id, state = Installed()), restored)
    }
}
