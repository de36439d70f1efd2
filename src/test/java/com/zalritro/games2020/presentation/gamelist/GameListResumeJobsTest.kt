/*
 * Checks what the launcher does on resume and from its controls. This covers the consent dialog on
 * first start, with how its answer is stored and reported. It also covers the custom rate popup
 * after enough play, the low-memory report from a game and the dialog the list then shows, and
 * sharing the log file through the FileProvider. The remaining parts are the notification
 * permission flow from request to rationale to settings, and deleting a downloaded game in edit
 * mode. Most tests set showedGDPRPopup first so the consent dialog stays out of the way, and
 * noCrash checks after each test that nothing was reported.
 */
package com.zalritro.games2020.presentation.gamelist

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.gamelist.GameListActions
import app.games.GameCatalog
import app.rate.RateUsDialog
import com.yandex.metrica.YandexMetrica
import com.zalritro.games2020.presentation.game.HorizontalGameActivity
import com.zalritro.games2020.two.player.offline.games.R
import games.cache.PreferenceGameVersionCache
import games.info.GameInfo2
import gdpr.GameDialog
import java.io.File
import lowmemory.LoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AppHostRunner
import host.gameCard
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import prefs.PreferencesImpl
import gamedata.NotDownloaded
import wg.n_2

/**
 * Jobs 9, 12, 13, 14, 15 and 17 through the launcher as the program starts it.
 */
@RunWith(AppHostRunner::class)
class GameListResumeJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read wraps the current application.
     */
    private val prefs get() = PreferencesImpl(app)

    private fun launch(): ActivityController<GameListActivity> {
        // setup() runs the activity through resume, and idle() then runs the work that resume
        // posted.
        return Robolectric.buildActivity(GameListActivity::class.java).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The crash handler reports what the main looper threw and swallows it: none may be reported. */
    @After
    fun noCrash() = assertEquals(listOf<String>(), YandexMetrica.reportedExceptions.map { it.toString() })

    @Test
    fun firstResumeAsksForConsentAndTheAnswerIsStoredAndReported() {
        launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("$dialog", dialog is GameDialog)
        // The list is cleared after the dialog shows, so the check below sees only the events
        // caused by the answer.
        n_2.events.clear()
        // Checking the under-age box and declining must store false for both HyperBidGDPR and
        // coppa_granted and report the GDPR consent event with false.
        dialog!!.findViewById<CheckBox>(R.id.consent_under_age)!!.isChecked = true
        dialog.findViewById<Button>(R.id.consent_decline)!!.performClick()
        idle()
        assertTrue(prefs.getBoolean("showedGDPRPopup", false))
        // The defaults of true make these assertions fail if a key was never written.
        assertFalse(prefs.getBoolean("HyperBidGDPR", true))
        assertFalse(prefs.getBoolean("coppa_granted", true))
        assertTrue(n_2.events.toString(), n_2.Event("design", listOf("CustomEvents:Consent:GDPR:false")) in n_2.events)
        // The reset makes the next launch's latest dialog its own and not the one from before.
        ShadowDialog.reset()
        val next = launch().get()
        // showedGDPRPopup is now set, so the consent dialog does not appear again.
        assertFalse(ShadowDialog.getLatestDialog() is GameDialog)
        // Under 16 and declined: no ad is loaded
        val ads = (next.adManager as ads.AdManager).delegate!!
        assertNull(ads.interstitialAd)
        assertNull(ads.bannerView)
    }

    @Test
    fun resumeAfterEnoughPlayShowsTheCustomRatePopup() {
        prefs.putBoolean("showedGDPRPopup", true)
        // putInt takes the value first and then the key, so this stores 120 as the total play
        // time.
        prefs.putInt(120, "time_played_in_all_games")
        val activity = launch().get()
        // Play time alone does not bring the popup while no game is in the recent games.
        assertFalse(ShadowDialog.getLatestDialog() is RateUsDialog)
        // one launched game reaches the remote minimum
        activity.rateUsViewModel.gameRepository.let { (it as app.games2.GamesProvider).recentGames.ids.add("chess") }
        // Chess was added directly to recent games, so this second resume shows the rate popup.
        launch()
        assertTrue("${ShadowDialog.getLatestDialog()}", ShadowDialog.getLatestDialog() is RateUsDialog)
    }

    @Test
    fun lowMemoryInAGameIsReportedAndTheListShowsItsDialog() {
        prefs.putBoolean("showedGDPRPopup", true)
        val list = launch()
        // availMem of 314572800 bytes is 300 × 1048576, which matches the 300 reported for
        // gun_duel below.
        val memory = ActivityManager.MemoryInfo().apply { lowMemory = true; availMem = 314572800 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        val intent = Intent(app, HorizontalGameActivity::class.java).putExtra("game", GameCatalog().games.getValue("gun_duel"))
        val game = Robolectric.buildActivity(HorizontalGameActivity::class.java, intent).setup()
        // The list is paused while the game runs, as happens when a game is in front.
        list.pause()
        game.get().onLowMemory()
        game.pause().stop().destroy()
        assertTrue("${YandexMetrica.reportedEvents}", ("LowMemoryEvent" to "{\"gun_duel\": \"300\"}") in YandexMetrica.reportedEvents)
        // Resuming the list after the game has gone shows the LoadingDialog.
        list.resume()
        idle()
        assertTrue("${ShadowDialog.getLatestDialog()}", ShadowDialog.getLatestDialog() is LoadingDialog)
    }

    @Test
    fun sendLogsSharesTheLogFileThroughTheFileProvider() {
        // The flag makes the send-logs button visible, as the next assertion checks.
        prefs.putBoolean("file_logger_available", true)
        val activity = launch().get()
        assertEquals(android.view.View.VISIBLE, activity.binding.sendLogsFloatingActionButton.visibility)
        val file = File(activity.getGameListViewModel().fileLoggerHelper.logFilePath!!)
        // The parent folder is created and the file written, so there is content to share.
        file.parentFile!!.mkdirs()
        file.writeText("log")
        activity.binding.sendLogsFloatingActionButton.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        // The shared uri uses the packageName.fileprovider authority, and reading it back through
        // the content resolver returns the text that was written.
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        assertEquals("log", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }

    private fun snackbarText(activity: GameListActivity) =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** The system prompt answers "deny" to the last request. */
    private fun deny(activity: GameListActivity) {
        val request = shadowOf(activity).lastRequestedPermission!!
        // -1 is PackageManager.PERMISSION_DENIED, passed back for the single requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
    }

    @Test
    fun notificationPermissionIsAskedThenExplainedThenSentToSettings() {
        prefs.putBoolean("showedGDPRPopup", true)
        val activity = launch().get()
        val pager = activity.binding.gameListContainerPager
        // The request uses the regular source, and each source gets its own rationale text after a
        // denial.
        activity.pushPermissionHelper.requestIfNeeded(activity, pager, activity.pushPermissionLauncher, "regular")
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())

        // two denials, each explained with the rationale of its source
        deny(activity)
        idle()
        assertEquals(activity.getString(R.string.push_permission_rationale), snackbarText(activity))
        activity.pushPermissionHelper.requestIfNeeded(activity, pager, activity.pushPermissionLauncher, "game_download")
        deny(activity)
        idle()
        assertEquals(activity.getString(R.string.push_permission_rationale_game_download), snackbarText(activity))

        // Earlier started activities are cleared, so the next read sees only the settings intent.
        shadowOf(activity).clearNextStartedActivities()
        // After two denials, this third request shows a snackbar whose action opens the
        // application details settings.
        activity.pushPermissionHelper.requestIfNeeded(activity, pager, activity.pushPermissionLauncher, "game_download")
        idle()
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
    }

    @Test
    fun editModeDeletesADownloadedGame() {
        prefs.putBoolean("showedGDPRPopup", true)
        val activity = launch().get()
        val model = activity.getGameListViewModel()
        val provider = model.gamesProvider
        val versions = provider.serverGamesManager.versionCache as PreferenceGameVersionCache
        // chess_2 is marked as downloaded at version 3 in three places: the version cache, its
        // preferences key and its files under filesDir/chess_2/3. Deleting the game must remove
        // each of them.
        versions.downloadedVersions["chess_2"] = GameInfo2(3, "http://localhost/chess.zip")
        prefs.putInt(3, PreferenceGameVersionCache.lastDownloadedVersionKey("chess_2"))
        File(app.filesDir, "chess_2/3").mkdirs()
        File(app.filesDir, "chess_2/3/index.html").writeText("<html/>")
        val game = provider.games.first { it.id == "chess_2" }
        // Opened once (past the start gate): it joins my games
        model.gamesToOpen.send(game)
        idle()

        // The My games tab lists it
        activity.binding.tablLayout.getTabAt(1)!!.select()
        idle()
        // single() fails unless exactly one fragment implements GameListActions.
        val myGames = activity.supportFragmentManager.fragments.filterIsInstance<GameListActions>().single()
        fun myCard() = gameCard(myGames.requireView().findViewById(R.id.recycler_view)!!, activity.getString(R.string.chess_2))
        assertTrue(myCard() != null)

        model.enableEditMode()
        assertEquals(true, model.isEditMode.value)
        // In edit mode onEnter deletes the game rather than opening it, so its card goes away.
        myGames.onEnter(game)
        idle()
        assertNull(myCard())

        assertFalse(File(app.filesDir, "chess_2").exists())
        // The version key must be removed entirely, not just reset.
        assertNull(prefs.sharedPreferences().all[PreferenceGameVersionCache.lastDownloadedVersionKey("chess_2")])
        assertEquals(NotDownloaded(false), provider.games.first { it.id == "chess_2" }.state)
        // the last of my games is gone: edit mode is done
        assertEquals(false, model.isEditMode.value)
    }
}
