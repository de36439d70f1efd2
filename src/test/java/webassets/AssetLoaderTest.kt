/*
 * Checks under Robolectric that a WebViewAssetLoader with the asset, resource and internal-storage
 * handlers serves every bundled page in GameCatalog and a page written into app storage. Each
 * catalog URL must give a page that calls window.Android.gameLoaded(). A file under
 * filesDir/sky_ball must come back at its appassets URL, and unknown asset paths and other hosts
 * get no page.
 */
package webassets

import android.app.Application
import android.net.Uri
import androidx.webkit.WebViewAssetLoader
import org.robolectric.RuntimeEnvironment
import app.games.GameCatalog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetLoaderTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The handlers the game screen registers: assets, resources, and a downloaded game's folder. */
    private fun loader(gameDir: File) = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .addPathHandler("/assets/", WebViewAssetLoader.ResourcesPathHandler(context))
        .addPathHandler("/${gameDir.name}/", WebViewAssetLoader.InternalStoragePathHandler(context, gameDir))
        .build()

    private fun text(loader: WebViewAssetLoader, url: String) =
        loader.shouldInterceptRequest(Uri.parse(url))!!.data.bufferedReader().readText()

    @Test
    fun everyBundledGameAndADownloadedOneAreServed() {
        val gameDir = File(context.filesDir, "sky_ball").apply { File(this, "3").mkdirs() }
        File(gameDir, "3/index.html").writeText("<p>downloaded</p>")
        val loader = loader(gameDir)
        // game.id is the assertion message, so a failure names the game. A game whose url is null
        // fails the test with a NullPointerException.
        for (game in GameCatalog().games.values) {
            val page = text(loader, game.url!!)
            assertTrue(game.id, page.contains("window.Android.gameLoaded()"))
        }
        assertEquals("<p>downloaded</p>", text(loader, "https://appassets.androidplatform.net/sky_ball/3/index.html"))
        // A missing asset is answered without data (the page fails), another host not at all.
        assertNull(loader.shouldInterceptRequest(Uri.parse("https://appassets.androidplatform.net/assets/no_game/index.html"))!!.data)
        assertNull(loader.shouldInterceptRequest(Uri.parse("https://example.invalid/assets/ludo/index.html")))
    }
}
