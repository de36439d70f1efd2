/*
 * Drives downloads from the game list screen as a user would, by tapping the pool_2pg card while
 * it is not downloaded. The tests cover its three guards (offline, too many active downloads and
 * too little space), a second tap that hints and a third that cancels, a cancel when the network
 * drops, and declining the cellular-data question. They also cover a pack delivered through
 * AssetPackTestControl, and a game listed by remote config that is downloaded from a local HTTP
 * server along with its icon. setUp lays out the pack files, the network and the free space before
 * the activity starts. noCrash checks after each test that nothing was reported.
 */
package com.zalritro.games2020.presentation.gamelist

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import com.google.android.play.core.assetpacks.AssetPackTestControl
import com.zalritro.games2020.two.player.offline.games.R
import gamedata.Installed
import gamedata.NotDownloaded
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import com.yandex.metrica.YandexMetrica
import org.junit.Test
import org.junit.runner.RunWith
import host.AppHostRunner
import host.waitFor
import host.gameCard
import host.fetchRemoteConfig
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import app.gamecontrol.GameActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.NetworkCapabilities
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 7 and 8 through the launcher: a tap on a not-downloaded card, its guards, a repeat tap, an asset pack
 * delivered by the Play Asset Delivery stand-in, and a server game with its icon from remote config.
 */
@RunWith(AppHostRunner::class)
class GameDownloadJobsTest {
    /**
     * These are getters rather than fields because the application and the activity exist only
     * once the runner and setUp have run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    private lateinit var activity: GameListActivity
    private val model get() = activity.getGameListViewModel()

    @Before
    fun setUp() {
        // The pack contents sit under the cache dir as pool_2pg/pool_2pg/index.html, and
        // AssetPackTestControl reads their root from a system property.
        val packs = File(app.cacheDir, "packs").apply { File(this, "pool_2pg/pool_2pg").mkdirs() }
        File(packs, "pool_2pg/pool_2pg/index.html").writeText("<html/>")
        System.setProperty(AssetPackTestControl.DIR_PROPERTY, packs.path)
        online(true)
        // The disk has 1 shl 20 blocks in all, with 1 shl 19 free and available. At ShadowStatFs's
        // block size of 4096 bytes that is 524288 × 4096 bytes free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19) // 2 GB free
        // The activity is built after the network and the space are set, so that its first checks
        // see them.
        activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        idle()
    }

    /** The crash handler reports what the main looper threw and swallows it: none may be reported. */
    @After
    fun noCrash() {
        // The exceptions are compared as strings so that a failure lists each reported exception.
        assertEquals(listOf<String>(), YandexMetrica.reportedExceptions.map { it.toString() })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Online is a validated Wi-Fi network, as WorkManager's network constraint asks. */
    private fun online(connected: Boolean) {
        // Going offline clears the active network info. Capabilities are set only when online, on
        // the network that was just made active.
        connectivity.setActiveNetworkInfo(
            if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        )
        val manager = app.getSystemService(ConnectivityManager::class.java)
        if (connected) connectivity.setNetworkCapabilities(manager!!.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /**
     * The game is looked up again on each call, so assertions see its latest state.
     */
    private fun pool() = model.gamesProvider.games.first { it.id == "pool_2pg" }

    /** Taps the pool card as a user does. */
    private fun tapPool() {
        // The card is found by its localized title, and !! fails the test if the card is not on
        // screen.
        card(activity.getString(R.string.pool_2pg))!!.performClick()
        idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun eachGuardShowsItsToastAndStartsNothing() {
        online(false)
        tapPool()
        assertEquals(activity.getString(R.string.turn_on_internet), toast())

        online(true)
        // With activeDownloadCount at 5 the busy guard shows its toast, and the count is put back
        // to 0 before the next guard.
        model.activeDownloadCount.set(5)
        tapPool()
        assertEquals(activity.getString(R.string.wait_until_games_download), toast())

        model.activeDownloadCount.set(0)
        // Only 10 free blocks (10 × 4096 = 40960 bytes) trips the space guard.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 10, 10)
        tapPool()
        assertEquals(activity.getString(R.string.not_enough_space_to_start_downloading), toast())
        // After all three guards the game is still not downloaded.
        assertEquals(NotDownloaded(false), pool().state)
    }

    @Test
    fun anAssetPackIsDeliveredAndTheCardTurnsInstalled() {
        tapPool()
        // The delivery finishes within the tap's idle, so the card is Installed at once and the
        // index.html laid out in setUp appears under filesDir/assetpacks.
        assertEquals(Installed(), pool().state)
        assertTrue(File(app.filesDir, "assetpacks/pool_2pg/assets/pool_2pg/index.html").exists())
    }

    @Test
    fun aSecondTapHintsAndAThirdCancels() {
        // Requiring Wi-Fi keeps the delivery from completing, so the download is still running for
        // the taps that follow.
        AssetPackTestControl.setRequiresWifi(app, true)
        tapPool()
        assertTrue(pool().state !is Installed)
        tapPool()
        assertEquals(activity.getString(R.string.click_again_to_cancel_download), toast())
        tapPool()
        assertEquals(NotDownloaded(false), pool().state)
    }

    @Test
    fun goingOfflineCancelsTheDownload() {
        AssetPackTestControl.setRequiresWifi(app, true)
        tapPool()
        assertTrue(pool().state !is Installed)

        online(false)
        // Besides the shadowed network, false is pushed into connectionStatus directly. idleFor(1
        // s) also runs main-looper work delayed by up to a second.
        model.networkHelper.connectionStatus.onNext(false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertEquals(activity.getString(R.string.turn_on_internet), toast())
        assertEquals(NotDownloaded(false), pool().state)
    }

    @Test
    fun waitingForWifiAsksAndADeclineToastsTurnOnWifi() {
        AssetPackTestControl.setRequiresWifi(app, true)
        tapPool()
        // Answering false to the cellular-data confirmation is a decline, and its toast text is
        // compared literally.
        AssetPackTestControl.answerCellularDataConfirmation(app, false)
        idle()
        assertEquals("Turn on Wi-Fi to download this game.", toast())
    }

    private fun card(title: String) = gameCard(activity.findViewById(R.id.recycler_view)!!, title)

    @Test
    fun aServerGameFromRemoteConfigShowsItsIconDownloadsFromTheServerAndOpensItsPage() {
        // This builds an in-memory zip with one entry, index.html, which the server returns at
        // /snake_duel.zip.
        val zip = java.io.ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("index.html")); it.write("<html>snake</html>".toByteArray()) }
        }.toByteArray()
        // Port 0 takes any free port, and the config below reads the chosen one from
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/snake_duel.zip") { it.sendResponseHeaders(200, zip.size.toLong()); it.responseBody.use { b -> b.write(zip) } }
        server.start()
        val icon = File(app.filesDir, "snake_duel.png")
        // An 8x8 PNG in filesDir is handed to the config as a file uri, so a card image 8 pixels
        // wide shows that this icon was loaded.
        icon.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        try {
            // A network change fetches the config again while the list is open
            fetchRemoteConfig("""{"GamesSettings_11": {"id": "g1", "games": [{"game_name": "snake_duel", "title": "Snake Duel",
                "category": "Board", "remote_game": {"version": 3, "game_url": "http://localhost:${server.address.port}/snake_duel.zip",
                "icon_url": "${Uri.fromFile(icon)}"}}]}}""")
            // waitFor polls until the card exists and its image is a bitmap 8 pixels wide.
            waitFor { (card("Snake Duel")?.findViewById<android.widget.ImageView>(R.id.img)?.drawable as? BitmapDrawable)?.bitmap?.width == 8 }

            // The first tap downloads the game. Once the game is Installed, the second tap starts
            // its activity.
            card("Snake Duel")!!.performClick()
            idle()
            waitFor { model.gamesProvider.games.first { it.id == "snake_duel" }.state == Installed() }
            card("Snake Duel")!!.performClick()
            idle()
            val started = shadowOf(activity).nextStartedActivity!!
            // The started class is loaded by the name in the intent and built with that same
            // intent.
            val game = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<GameActivity>, started).setup().get()
            // The expected url is on the appassets host under the game name and the version 3 from
            // the config, and the asset loader serves the unzipped index.html for it.
            val url = "https://appassets.androidplatform.net/snake_duel/3/index.html"
            assertEquals(url, shadowOf(game.webView).lastLoadedUrl)
            assertEquals("<html>snake</html>", game.assetLoader.shouldInterceptRequest(Uri.parse(url))!!.data.bufferedReader().readText())
        } finally {
            // The server is stopped even if an assertion fails, without any delay.
            server.stop(0)
        }
    }
}
