// Adapted from the download helper's saved test: the server-game path through GamesProvider (the asset-pack cases wait
// for GameListViewModel, see /tmp/download-GamesProviderTest.kt).
package app.games2

import activity.ActivityProvider
import analytics.RecordingAnalytics
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.background.BackgroundTask
import app.model.GameConfig
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackTestControl
import com.sun.net.httpserver.HttpServer
import events.ListEvent
import gamedata.NotDownloaded
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.emptyFlow
import logging.LoggerHolder
import logging.NoOpLogger
import mapping.RemoteGamesSource
import notifications.NotificationAction
import notifications.NotificationService
import notifications.NotificationWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.PreferencesImpl
import config.RemoteConfigUpdates
import database.DatabaseManagerImpl
import database.GameConfig as GameRow
import database.GamesStorage
import database.RemoteGameSettings
import games.info.GameInfo2
import sources.LocalGamesSource
import storage.GamePlayStorage
import core.NotificationServiceHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import androidx.core.app.NotificationCompat

/**
 * Runs GamesProvider against a local HTTP server that serves a one-file game zip, a fake
 * asset-pack folder and a real games table, then checks that stopping a server download cancels
 * its WorkManager job.
 */
@RunWith(host.AppHostRunner::class)
@Config(application = Application::class)
class GamesProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which setUp reads back into the chess row's
     * download URL.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val chess = GameConfig("chess", 0, 0, null, 0, false, null, 0, 0)
    /**
     * The two games differ only in their id and their sixth argument. Only pong has files in the
     * asset-pack folder made in setUp.
     */
    private val pong = GameConfig("pong", 0, 0, null, 0, true, null, 0, 0)
    private val analytics = RecordingAnalytics()
    /**
     * Only buildNotification does any work: it must return a real notification under the requested
     * id, so a null id would throw. The other calls do nothing.
     */
    private val notifier = object : NotificationService {
        override fun cancelNotification(id: Int, context: Context) {}
        override fun showNotification(context: Context, title: String?, message: String?, type: String, ongoing: Boolean?, gameToLaunch: String?, notificationId: Int?) = null
        override fun createNotificationChannels(context: Context) {}
        override fun buildNotification(context: Context, title: String?, message: String?, type: String, ongoing: Boolean?, gameToLaunch: String?, notificationId: Int?, action: NotificationAction?) =
            NotificationWrapper(notificationId!!, NotificationCompat.Builder(context, "d").build())
    }
    private val database = DatabaseManagerImpl(context).database.value
    private lateinit var provider: GamesProvider
    private lateinit var activity: ComponentActivity
    private lateinit var activityProvider: ActivityProvider

    @Before
    fun setUp() {
        // An in-memory zip with a single index.html entry, sent with its exact length as the
        // response body for the chess path.
        val zip = ByteArrayOutputStream().also { b -> ZipOutputStream(b).use { it.putNextEntry(ZipEntry("index.html")); it.write("<html/>".toByteArray()) } }.toByteArray()
        server.createContext("/chess.zip") { it.sendResponseHeaders(200, zip.size.toLong()); it.responseBody.use { b -> b.write(zip) } }
        server.start()
        // The asset-pack test control reads pack files from this folder through the system
        // property set next; pong's index.html lives at pong/pong.
        val packs = File(context.cacheDir, "packs").apply { File(this, "pong/pong").mkdirs(); File(this, "pong/pong/index.html").writeText("<html/>") }
        System.setProperty(AssetPackTestControl.DIR_PROPERTY, packs.path)
        // These global holders are set before the provider is built so that its parts use the
        // silent logger and the fake notifier.
        LoggerHolder.logger = NoOpLogger(0)
        NotificationServiceHolder.delegate = notifier
        activityProvider = ActivityProvider(context)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val dao = database.gamesDao()
        // Chess has a row at version 3 that points at the local server, so its download goes
        // through HTTP.
        dao.insertAll(listOf(GameRow("chess", 0, null, RemoteGameSettings(GameInfo2(3, "http://localhost:${server.address.port}/chess.zip"), null), null, 0, null))).blockingAwait()
        val versions = PreferenceGameVersionCache(PreferencesImpl(context), GamesStorage(dao))
        // The provider's game list is fixed to chess and pong, because the database flow and the
        // remote changes never emit.
        val list = object : LocalGamesSource {
            override fun games() = arrayListOf<app.games.Game>(chess, pong)
            override val databaseSource = object : GamesDataSource {
                override val gamesFlow = PublishSubject.create<ListEvent>()
                override val games = listOf<app.games.Game>()
            }
            override val remoteSource = object : RemoteGamesSource { override fun changes() = Observable.never<ListEvent>() }
        }
        val storage = object : GamePlayStorage {
            override val preferences: SharedPreferences = context.getSharedPreferences("play", 0)
            override val downloadedGameIds = emptyFlow<String>()
        }
        // The second game source is empty.
        provider = GamesProvider(list, object : LocalGamesSource { override fun games() = arrayListOf<app.games.Game>() }, storage,
            AssetPackManagerFactory.getInstance(context),
            GameVersionManager(gameactivity.GameActivityProvider(context, activityProvider, notifier), RemoteConfigUpdates(), versions), analytics, NoOpLogger(0), app.games2.RecentGames(assetpacks.AssetPackStorage(context)))
    }

    @After
    fun tearDown() {
        server.stop(0)
        database.close()
    }

    /**
     * Throws if the provider no longer lists the id.
     */
    private fun game(id: String) = provider.games.first { it.id == id }

    @Test
    fun aServerDownloadIsCancelled() {
        // The download is enqueued as unique work named after the game id. stopDownloads must
        // cancel that work and reset chess to NotDownloaded(false).
        BackgroundTask(4, provider, chess).call()
        provider.stopDownloads(listOf(chess))
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("download_game_chess").get().single()
        assertEquals(WorkInfo.State.CANCELLED, work.state)
        assertEquals(NotDownloaded(false), game("chess").state)
    }

}
