/*
 * Checks RemoteSettingsManager end to end, with the remote config read from a local JSON file
 * whose path is passed in the remote.config.file system property. A fetch writes values to
 * preferences and publishes events on RemoteConfigUpdates. The ad limiter, config-type cache,
 * version cache and version manager listen to those events and keep their own copies. The games
 * and banners tables are replaced in the background. A failed fetch, or a config that does not
 * parse, applies stored defaults and leaves both tables untouched. Work is finished on other
 * threads and the main looper, so waitFor polls while running the looper.
 */
package app.settings

import activity.ActivityProvider
import ads2.DefaultAdLimiter
import ads2.AdShowingLimits
import ads2.AdShowingsCounter
import analytics.RecordingAnalytics
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import config.RemoteConfigUpdates
import configevents.Event
import configevents.GameAdUrlsEvent
import database.BannerEntry
import database.DatabaseManagerImpl
import database.GameConfig
import database.GamesStorage
import gameactivity.GameActivityProvider
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import games.info.GameInfo2
import logging.NoOpLogger
import network.NetworkHelper
import notifications.NotificationAction
import notifications.NotificationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import prefs.PreferencesImpl
import remoteconfig.FirebaseConfigAnalyticsTracker
import remoteconfig.RemoteConfigUpdatedEvent
import timespent.TimeSpentTrackerImpl
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteSettingsManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val database = DatabaseManagerImpl(app).database.value
    private val preferences = PreferencesImpl(app)
    private val updates = RemoteConfigUpdates()
    /**
     * The listener is added when the field is set, before the manager is built, so every published
     * event is recorded.
     */
    private val published = mutableListOf<Event>().also { events -> updates.addListener { events.add(it) } }
    private val analytics = RecordingAnalytics()
    private val logger = NoOpLogger(0)
    private val storage = GamesStorage(database.gamesDao())
    /**
     * These starting limits of 1 are only there to be replaced by the limits the fetch publishes.
     */
    private val limiter = DefaultAdLimiter(
        AdShowingsCounter(), AdShowingLimits(1, 1, 1, 1, 1, emptySet()), updates,
        TimeSpentTrackerImpl(preferences), preferences, logger,
    )
    /**
     * These caches take the same updates instance, so they see the fetch's events.
     */
    private val configTypes = GameConfigTypeCache(storage, updates)
    private val versions = PreferenceGameVersionCache(preferences, storage)
    /** Downloads are not started here: no notification is shown. */
    private val notifications = object : NotificationService {
        override fun cancelNotification(id: Int, context: Context) {}
        override fun showNotification(context: Context, title: String?, message: String?, type: String,
            ongoing: Boolean?, gameToLaunch: String?, notificationId: Int?) = null
        override fun createNotificationChannels(context: Context) {}
        override fun buildNotification(context: Context, title: String?, message: String?, type: String, ongoing: Boolean?,
            gameToLaunch: String?, notificationId: Int?, action: NotificationAction?) = throw UnsupportedOperationException()
    }
    /**
     * The version manager shares that updates instance and the version cache.
     */
    private val versionManager = GameVersionManager(GameActivityProvider(app, ActivityProvider(app), notifications), updates, versions)
    /**
     * Built last, after every listener has subscribed.
     */
    private val manager = RemoteSettingsManager(
        analytics, database.gamesDao(), database.bannersDao(), preferences, updates,
        FirebaseConfigAnalyticsTracker(analytics, preferences), logger, NetworkHelper(app),
    )

    @After
    fun close() {
        // Clearing the property keeps one test's file from being served to the next.
        System.clearProperty("remote.config.file")
        database.close()
    }

    /**
     * Each pass runs the main looper so that results posted to it are applied. The final assert
     * makes a 15 s timeout fail the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /**
     * Rewrites the file each time, so the next fetch reads the new JSON.
     */
    private fun serve(json: String) {
        val file = File(app.filesDir, "remote-config.json")
        file.writeText(json)
        System.setProperty("remote.config.file", file.path)
    }

    /**
     * Raw SQL count of banner rows; use closes the cursor.
     */
    private fun bannerCount() = database.query("SELECT COUNT(*) FROM banners", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aFetchFillsThePrefsTheTablesAndTheListenersCaches() {
        serve("""{"AllTimeInGames": 120, "LastTimeInGame": 45, "show_google_popup_without_custom_popup": true,
            "GamesSettings_11": {"id": "g7", "games": [
              {"game_name": "chess", "title": "Chess", "category": "Board", "config_type": 2, "ad_rules": {"eachNLevels": 3},
               "remote_game": {"version": 4, "game_url": "http://localhost/chess.zip", "icon_url": "file:///chess.png"}},
              {"title": "nameless"},
              {"game_name": "sudoku", "sound_toggle_type": 1}]},
            "Banners_3": {"banners": [{"game_id": "chess", "image_url": "file:///banner.png", "position": 1}, {"game_id": "go"}]},
            "AdLibrary_v6": {"adLibrary": "applovin", "adlibrary_settings": {"interstitial_cap": 5, "banners_cap": 7,
              "interstitial_minGameplayTime_cap": 10, "interstitial_minTimeBetweenAd_cap": 20,
              "interstitial_minStartTime_cap": 40, "ad_trigger_not_show_interstitial": ["GameBackBtn"]}}}""")
        // The fetch runs asynchronously; the fetched flag marks its end.
        manager.fetchRemoteConfig()
        waitFor { preferences.getBoolean("is_remote_config_values_fetched", false) }

        // Fetched values, with TimeToShowGPReview from the defaults XML
        assertEquals(120L, preferences.getLong("AllTimeInGames", 0))
        assertEquals(45L, preferences.getLong("LastTimeInGame", 0))
        assertEquals(30L, preferences.getLong("TimeToShowGPReview", 0))
        assertTrue(preferences.getBoolean("show_google_popup_without_custom_popup", false))
        assertEquals("applovin", preferences.getString("adLibrary", ""))
        // The set is read through the raw SharedPreferences.
        assertEquals(setOf("GameBackBtn"), preferences.sharedPreferences().getStringSet("ad_trigger_not_show_interstitial", null))

        // The listeners' copies
        assertEquals(AdShowingLimits(5, 7, 10, 20, 40, setOf("GameBackBtn")), limiter.limits)
        // Only chess sets config_type; sudoku and the nameless entry have no type, so they are
        // absent.
        assertEquals(mapOf("chess" to 2), configTypes.configTypesByGame)
        assertEquals(mapOf("chess" to GameInfo2(4, "http://localhost/chess.zip")), versions.downloadedVersions)
        assertTrue(versionManager.hasGame("chess"))
        // One event pairs each remote game's id with its icon URL.
        assertTrue(GameAdUrlsEvent(listOf("chess" to "file:///chess.png")) in published)
        // The GamesSettings update is tracked with its config id g7.
        assertTrue(RemoteConfigUpdatedEvent("GamesSettings", "g7") in analytics.tracked)

        // The tables are replaced in the background; the nameless game is dropped but keeps its index
        waitFor { database.gamesDao().getAll().size == 2 && bannerCount() == 1 }
        // Positions are indices in the JSON array. The nameless entry at index 1 is dropped, so
        // sudoku keeps index 2.
        assertEquals(listOf("chess" to 0, "sudoku" to 2), database.gamesDao().getAll().map { it.gameName to it.position })
        // Sudoku's sound_toggle_type survives into its row.
        assertEquals(1, database.gamesDao().getAll()[1].soundToggleType)

        // A network change fetches again; games and banners missing from it empty their tables
        serve("""{"AllTimeInGames": 200}""")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calling onAvailable on every registered network callback imitates the network coming
        // back, which fetches again.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { preferences.getLong("AllTimeInGames", 0) == 200L }
        // The new config has no games or banners, so both tables become empty.
        waitFor { database.gamesDao().getAll().isEmpty() && bannerCount() == 0 }
    }

    @Test
    fun aFailedFetchOrParseAppliesTheStoredDefaultsAndKeepsTheTables() {
        // A stored trigger set; a failed fetch keeps it, but a failed parse does not.
        preferences.putAll(mapOf("ad_trigger_not_show_interstitial" to setOf("LevelStart")))
        database.gamesDao().insertAll(listOf(GameConfig("chess", 0, null, null, null, 0, 3))).blockingAwait()
        database.bannersDao().insertAll(listOf(BannerEntry("chess", 1, null))).blockingAwait()

        // No config file: the fetch fails
        manager.fetchRemoteConfig()
        waitFor { preferences.getBoolean("is_remote_config_values_fetched", false) }
        // With no file, the stored defaults apply: 60 for AllTimeInGames and 100 for the
        // interstitial cap.
        assertEquals(60L, preferences.getLong("AllTimeInGames", 0))
        assertEquals(100, preferences.getInt("interstitial_cap", 0))
        // Default limits of 100, 100, 30, 60 and 30, with the stored LevelStart trigger kept.
        assertEquals(AdShowingLimits(100, 100, 30, 60, 30, setOf("LevelStart")), limiter.limits)

        // A value that does not parse: fixed fallbacks, not the fetched times
        serve("""{"AllTimeInGames": 120, "GamesSettings_11": {"games": [1]}}""")
        // The flag is cleared so that the next waitFor waits for this fetch and not the previous
        // one.
        preferences.putAll(mapOf("is_remote_config_values_fetched" to null))
        manager.fetchRemoteConfig()
        waitFor { preferences.getBoolean("is_remote_config_values_fetched", false) }
        // The config fails to parse, so the fetched 120 is ignored and the fallback 60 stays.
        assertEquals(60L, preferences.getLong("AllTimeInGames", 0))
        // After a failed parse the trigger set falls back to empty instead of the stored
        // LevelStart.
        assertEquals(emptySet<String>(), limiter.limits.adTriggersNotShowInterstitial)

        // Neither failure touched the seeded games and banners rows.
        assertEquals(listOf("chess"), database.gamesDao().getAll().map { it.gameName })
        assertEquals(1, bannerCount())
    }
}
