/*
 * Runs a game download as a WorkManager coroutine worker. It reads the file name, version and URL
 * from the input data and fails if any of them is missing. It then goes to the foreground with a
 * notification that can cancel the work, writes the zip into the files directory, and passes it to
 * FileActions.startDownload with a progress callback. Progress is reported as 15, then 75, then
 * the callback's values. Every exit after the foreground step calls deleteOldFiles, and only
 * success also launches GameVersionEmitter.
 */
package com.zalritro.games2020.server.download

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zalritro.games2020.two.player.offline.games.R
import app.background.GameDownloadException
import java.io.File
import java.net.URL
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.jvm.internal.Ref
import notifications.NotificationAction
import core.NotificationServiceHolder
import games.cache.GameVersionEmitter
import tracking.AnalyticsHolder
import analytics2.ExceptionEvent
import logging.LoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import files.FileActions

internal class GameDownloadWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val gameFileName =
            inputData.getString("key_file_name") ?: return Result.failure()
        // The version is read from the raw map, so a missing key and a non-Int value both become
        // -9999, which is then rejected.
        val version = inputData.keyValueMap["key_version"] as? Int ?: -9999
        if (version == -9999)
            return Result.failure()
        val downloadUrl = inputData.getString("key_file_url") ?: return Result.failure()

        val title = context.getString(R.string.download_game_push_title)
        // The notification id is the file name's hash, so downloads of the same file share one
        // notification. Its action cancels this work by its id.
        val notification =
            NotificationServiceHolder.delegate.buildNotification(
                context,
                title,
                gameFileName,
                "service",
                true,
                gameToLaunch = null,
                notificationId = gameFileName.hashCode(),
                action = NotificationAction(intent =
                    WorkManager
                        .getInstance(context)
                        .createCancelPendingIntent(id)
                )
            )
        val foregroundInfo =
            ForegroundInfo(
                notification.id,
                notification.notification,
                if (SDK_INT >= Build.VERSION_CODES.Q) {
                    FOREGROUND_SERVICE_TYPE_DATA_SYNC
                } else {
                    0
                }
            )
        // Called before any download work, so the work runs in the foreground with the
        // notification for its whole duration.
        setForeground(foregroundInfo)

        try {
            setProgress(workDataOf("Progress" to 15))
        } catch (e: Exception) {
            val message = e.message ?: ""
            LoggerHolder.logger.error("GameDownloadWorker", message, e)
            // Each failure path calls deleteOldFiles with the same arguments and then returns
            // failure.
            FileActions.deleteOldFiles(version, context.filesDir.path, gameFileName)
            return Result.failure()
        }

        val localFilePath: String
        try {
            // Progress jumps from 15 to 75 only after the zip has been fully written.
            localFilePath = downloadGameZip(version, gameFileName, downloadUrl)

            setProgress(workDataOf("Progress" to 75))
        } catch (e: Exception) {
            val message = e.message ?: ""
            LoggerHolder.logger.error("GameDownloadWorker", message, e)
            FileActions.deleteOldFiles(version, context.filesDir.path, gameFileName)
            return Result.failure()
        }
        // An IntRef holds the last reported value, so the callback lambda can update it across
        // calls.
        val previousProgress = Ref.IntRef()
        previousProgress.element = 75

        try {
            FileActions.startDownload(context.filesDir.path, gameFileName, version) { progress: Int ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    previousProgress.element = progress
                   // Each report is launched in a new scope on the worker's context, so the
                   // callback returns without waiting for setProgress.
                   CoroutineScope(coroutineContext).launch {
                        setProgress(workDataOf("Progress" to progress))
                    }

                } else {
                    if (previousProgress.element != progress && progress % 10 == 0) {
                        previousProgress.element = progress
                        CoroutineScope(coroutineContext).launch {
                            setProgress(workDataOf("Progress" to progress))
                        }

                    }
                }
            }
        } catch (e: Exception) {
            // Errors at this stage go to analytics with the zip path instead of the logger.
            AnalyticsHolder.tracker
                .track(
                    ExceptionEvent(
                        GameDownloadException(
                            localFilePath,
                            e
                        )
                    )
                )
            FileActions.deleteOldFiles(version, context.filesDir.path, gameFileName)
            return Result.failure()
        }
        // deleteOldFiles also runs after success, with the version that was just downloaded.
        FileActions.deleteOldFiles(version, context.filesDir.path, gameFileName)
        LoggerHolder.logger.debug("GameDownloadWorker", "Finished downloading $gameFileName")
        // The emit is launched in its own scope, so success is returned without
        // waiting for it.
        CoroutineScope(coroutineContext).launch {
            GameVersionEmitter(gameFileName, version).emit()
        }
        return Result.success()
    }

    /**
     * Deletes any existing file with the same name first, so a retry starts from an empty file.
     * Returns the file's absolute path.
     */
    fun downloadGameZip(version: Int, gameFileName: String, downloadUrl: String): String {
        val destinationFile = File(context.filesDir, "$gameFileName-$version.zip")

        if (destinationFile.exists())
            destinationFile.delete()

        destinationFile.createNewFile()

        // Both streams are closed by use even if copying throws. Any exception, including the one
        // from !! when no output stream is returned, propagates to doWork's catch.
        URL(downloadUrl).openStream().use { it ->
            context.contentResolver.openOutputStream(Uri.fromFile(destinationFile))!!.use { outputStream ->
                it.copyTo(outputStream, DEFAULT_BUFFER_SIZE)
            }
        }

        return destinationFile.absolutePath
    }
}
