/*
 * Runs the game download worker against a local HTTP server that serves a small zip. On success
 * the files must be unpacked under a directory named after the version, and the zip and the older
 * version directory removed. Exactly one ongoing notification with an action must be built, and
 * the name and new version published on the update flow. A path the server lacks must fail and
 * leave no files behind. setUp installs a recording notification delegate and a no-op logger
 * through global holders, and this has to happen before any worker runs.
 */
package com.zalritro.games2020.server.download

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.sun.net.httpserver.HttpServer
import core.NotificationServiceHolder
import games.cache.GameVersionUpdates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.LoggerHolder
import logging.NoOpLogger
import notifications.NotificationAction
import notifications.NotificationService
import notifications.NotificationWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameDownloadWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system choose a free port; worker() reads it back from server.address, so
     * the URL is only known once the server exists.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Each notification the worker builds, recorded as title, message, type, ongoing, id and
     * whether an action intent was given, in build order.
     */
    private val built = ArrayList<List<Any?>>()

    @Before
    fun setUp() {
        // The zip is built in memory and holds a nested path, so unpacking must also create
        // subdirectories.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                out.putNextEntry(ZipEntry("index.html")); out.write("<html>chess</html>".toByteArray())
                out.putNextEntry(ZipEntry("js/game.js")); out.write("start()".toByteArray())
            }
        }.toByteArray()
        // Only this path is served; any other path, such as /missing.zip, gets the server's 404
        // response.
        server.createContext("/chess.zip") { it.sendResponseHeaders(200, zip.size.toLong()); it.responseBody.use { b -> b.write(zip) } }
        server.start()
        // The worker's cancel action asks WorkManager, which this plain application does not start
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        LoggerHolder.logger = NoOpLogger(0)
        NotificationServiceHolder.delegate = object : NotificationService {
            override fun cancelNotification(id: Int, context: Context) {}
            override fun showNotification(context: Context, title: String?, message: String?, type: String, ongoing: Boolean?, gameToLaunch: String?, notificationId: Int?) = null
            override fun createNotificationChannels(context: Context) {}
            override fun buildNotification(
                context: Context, title: String?, message: String?, type: String, ongoing: Boolean?,
                gameToLaunch: String?, notificationId: Int?, action: NotificationAction?
            ): NotificationWrapper {
                built.add(listOf(title, message, type, ongoing, notificationId, action?.intent != null))
                // The wrapper keeps the id the worker asked for; the expectation below shows that
                // this id is the hash of the file name.
                return NotificationWrapper(notificationId!!, NotificationCompat.Builder(context, "downloads").build())
            }
        }
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * The input keys give the game name, the target version and the download URL; only the path
     * differs between the tests.
     */
    private fun worker(path: String) = TestListenableWorkerBuilder<GameDownloadWorker>(context)
        .setInputData(workDataOf("key_file_name" to "chess", "key_version" to 3,
            "key_file_url" to "http://127.0.0.1:${server.address.port}$path"))
        .build()

    @Test
    fun downloadsUnpacksNotifiesAndEmitsTheVersion() {
        // An older version directory exists beforehand, so the test can see it removed once
        // version 3 is in place.
        File(context.filesDir, "chess/2").mkdirs()
        // Unconfined runs the collector at once, so it is already waiting on the flow when the
        // worker emits, and first() completes with that first emission.
        val emitted = GlobalScope.async(Dispatchers.Unconfined) { GameVersionUpdates.flow.first() }

        // doWork is called directly rather than through WorkManager, so the whole download runs on
        // this thread inside runBlocking.
        val result = runBlocking { worker("/chess.zip").doWork() }

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("<html>chess</html>", File(context.filesDir, "chess/3/index.html").readText())
        assertEquals("start()", File(context.filesDir, "chess/3/js/game.js").readText())
        // The zip and the older version are gone
        assertFalse(File(context.filesDir, "chess-3.zip").exists())
        assertFalse(File(context.filesDir, "chess/2").exists())
        assertEquals(listOf(listOf("Downloading the game", "chess", "service", true, "chess".hashCode(), true)), built)
        // withTimeout bounds the wait, so an emission that never comes fails the test after 5 s
        // instead of hanging it.
        assertEquals("chess" to 3, runBlocking { withTimeout(5000) { emitted.await() } })
    }

    @Test
    fun aMissingZipFailsAndLeavesNoFiles() {
        val result = runBlocking { worker("/missing.zip").doWork() }

        assertEquals(ListenableWorker.Result.failure(), result)
        assertFalse(File(context.filesDir, "chess-3.zip").exists())
        // listFiles returns null when the directory was never created, so both a missing and an
        // empty directory pass.
        assertTrue(File(context.filesDir, "chess").listFiles().isNullOrEmpty())
    }
}
