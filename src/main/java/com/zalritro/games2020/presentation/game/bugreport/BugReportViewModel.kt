package com.zalritro.games2020.presentation.game.bugreport

import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log

import androidx.lifecycle.SavedStateHandle

import analytics.Analytics

import base.BaseViewModel

import bugreport.ContextProvider
import bugreport.ContextProviderImpl

import com.google.firebase.storage.FirebaseStorage
import com.zalritro.games2020.two.player.offline.games.R

import config.RemoteConfigManager

import events.ErrorEvent

import ik.e_2

import `j$`.util.Optional

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream

import jc.b0_2

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

import model.Game

import network.NetworkHelper

import qj.b_2
import qj.d_2

import upload.UploadFailure
import upload.UploadSuccess

class BugReportViewModel(
    contextProvider: ContextProviderImpl,
    savedStateHandle: SavedStateHandle,
    private val analytics: Analytics,
    private val networkHelper: NetworkHelper,
    private val remoteConfigManager: RemoteConfigManager,
) : BaseViewModel() {

    private val contextProvider: ContextProvider = contextProvider

    val pendingFileUri: b_2<Optional<String>> =
        b_2.h(Optional.empty<String>())
    val game = savedStateHandle.b() as Game
    val isLoading: b_2<Boolean> = b_2.h(false)
    val errorEvents = d_2()
    val isSending: b_2<Boolean> = b_2.h(false)
    val progress: b_2<Int> = b_2.h(0)

    suspend fun submitReport(
        fileUri: String?,
        description: String,
        type: Int,
        androidId: String
    ) {
        withContext(Dispatchers.Main) {
            sendReport(fileUri, description, type, androidId)
        }
    }


    private suspend fun uploadBugFile(fileUri: String?): Any? {
        val filename = "bug_${Math.abs(e_2(0).b())}"
        val context = (contextProvider as ContextProviderImpl).context

        val inputStream = context.contentResolver.openInputStream(Uri.parse(fileUri!!))
        if (inputStream === null) {
            return UploadFailure(R.string.error_bug_report_try_again)
        }

        val fileBufferredInputStream = if (inputStream is BufferedInputStream)
            inputStream else BufferedInputStream(inputStream, DEFAULT_BUFFER_SIZE)

        val path = "bugs/${game.id}/${game.version}/$filename"
        val storage = FirebaseStorage.getInstance().reference.child(path)
        val fileSize = context.contentResolver.query(
            Uri.parse(fileUri), null, null, null, null
        )?.use { cursor ->
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex == -1) {
                // FileSize is not available
                -1L
            } else {
                cursor.moveToFirst()
                cursor.getLong(sizeIndex)
            }
        } ?: -1L
        var totalBytes = fileSize

        if (fileSize == -1L) {
            analytics.logEvent(
                ErrorEvent(IllegalStateException("Couldn't calculate file size using content resolver"))
            )
        }
        // Without a size from the content resolver the stream is read once and rewound
        val fileSizeMb = if (fileSize != -1L) {
            ceil(fileSize / (1024.0 * 1024))
        } else {
            fileBufferredInputStream.mark(Int.MAX_VALUE)

            val bos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var read: Int

            while ((fileBufferredInputStream.read(buffer).also { read = it }) != -1) {
                bos.write(buffer, 0, read)
            }
            fileBufferredInputStream.reset()
            totalBytes = bos.size().toLong()
            ceil(bos.size() / (1024.0 * 1024))
        }.toInt()
        if (fileSizeMb > 50) {
            fileBufferredInputStream.close()
            return UploadFailure(R.string.file_more_than_50_mb)
        }
        var downloadUrl: String? = null
        try {
            downloadUrl = storage.putStream(fileBufferredInputStream)
                .addOnProgressListener { snapshot ->
                    progress.b((snapshot.bytesTransferred * 100.0 / totalBytes.coerceAtLeast(1)).toInt())
                }
                .continueWith(b0_2(path, 7))
                .await()
        } catch (e: Exception) {
            Log.w("BugReportViewModel", e)
        }
        fileBufferredInputStream.close()

        return if (downloadUrl != null) {
            UploadSuccess(downloadUrl!!)
        } else {
            UploadFailure(R.string.error_bug_report_try_again)
        }
    }
}
