package com.zalritro.games2020.presentation.gamelist

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 7 and 8 through the launcher: a tap on a not-downloaded card, its guards, a repeat tap, and an asset pack
 * delivered by the Play Asset Delivery stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GameDownloadJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    private lateinit var activity: GameListActivity
    private val model get() = activity.getGameListViewModel()

    @Before
    fun setUp() {
        val packs = File(app.cacheDir, "packs").apply { File(this, "pool_2pg/pool_2pg").mkdirs() }
        File(packs, "pool_2pg/pool_2pg/index.html").writeText("<html/>")
        System.setProperty(AssetPackTestControl.DIR_PROPERTY, packs.path)
        online(true)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19) // 2 GB free
        activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        idle()
    }

    /** The crash handler reports what the main looper threw and swallows it: none may be reported. */
    @After
    fun noCrash() = assertEquals(listOf<String>(), YandexMetrica.reportedExceptions.map { it.toString() })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun online(connected: Boolean) = connectivity.setActiveNetworkInfo(
        if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
    )

    private fun pool() = model.gamesProvider.games.first { it.id == "pool_2pg" }

    /** Taps the pool card as a user does. */
    private fun tapPool() {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val title = activity.getString(R.string.pool_2pg)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 100000)
        val card = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.game_title)?.text?.toString() == title }
        card.performClick()
        idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun eachGuardShowsItsToastAndStartsNothing() {
        online(false)
        tapPool()
        assertEquals(activity.getString(R.string.turn_on_internet), toast())

        online(true)
        model.activeDownloadCount.set(5)
        tapPool()
        assertEquals(activity.getString(R.string.wait_until_games_download), toast())

        model.activeDownloadCount.set(0)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 10, 10)
        tapPool()
        assertEquals(activity.getString(R.string.not_enough_space_to_start_downloading), toast())
        assertEquals(NotDownloaded(false), pool().state)
    }

    @Test
    fun anAssetPackIsDeliveredAndTheCardTurnsInstalled() {
        tapPool()
        assertEquals(Installed(), pool().state)
        assertTrue(File(app.filesDir, "assetpacks/pool_2pg/assets/pool_2pg/index.html").exists())
    }

    @Test
    fun aSecondTapHintsAndAThirdCancels() {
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
        model.networkHelper.connectionStatus.onNext(false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertEquals(activity.getString(R.string.turn_on_internet), toast())
        assertEquals(NotDownloaded(false), pool().state)
    }

    @Test
    fun waitingForWifiAsksAndADeclineToastsTurnOnWifi() {
        AssetPackTestControl.setRequiresWifi(app, true)
        tapPool()
        AssetPackTestControl.answerCellularDataConfirmation(app, false)
        idle()
        assertEquals("Turn on Wi-Fi to download this game.", toast())
    }
}
