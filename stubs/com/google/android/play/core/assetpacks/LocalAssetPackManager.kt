// Stand-in for Play Asset Delivery (not served here): delivers <asset.packs.dir>/<pack> into filesDir/assetpacks/<pack>/assets.
package com.google.android.play.core.assetpacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A fetch reports PENDING, then DOWNLOADING after each copied file, then COMPLETED, each to the
 * listeners on the main looper; the copying runs there too, one file a step. A pack missing from
 * the folder FAILED. When [requiresWifi] is set, a pending pack waits (WAITING_FOR_WIFI) until a
 * test answers the cellular-data confirmation.
 */
internal class LocalAssetPackManager(private val context: Context) : AssetPackManager {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<AssetPackStateUpdateListener>()
    private val waiting = LinkedHashSet<String>()
    private val canceled = HashSet<String>()
    private var confirmation: TaskCompletionSource<Int>? = null

    @Volatile
    var requiresWifi = false

    private fun installedDir(name: String) = File(context.filesDir, "assetpacks/$name")

    private fun sourceDir(name: String) =
        System.getProperty(DIR_PROPERTY)?.let { File(it, name) }?.takeIf { it.isDirectory }

    private fun sizeOf(dir: File) = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    private fun stateOf(name: String, status: Int, downloaded: Long = 0, total: Long = 0, errorCode: Int = 0) =
        bn.a(name, status, errorCode, downloaded, total, 0.0, 0, "", "")

    private fun publish(state: AssetPackState) = handler.post { listeners.forEach { it.onStateUpdate(state) } }

    override fun registerListener(listener: AssetPackStateUpdateListener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: AssetPackStateUpdateListener) {
        listeners.remove(listener)
    }

    override fun fetch(packNames: List<String>): Task<AssetPackStates> {
        val states = packNames.associateWith { name ->
            val installed = installedDir(name)
            val source = sourceDir(name)
            when {
                installed.isDirectory -> sizeOf(installed).let { stateOf(name, AssetPackStatus.COMPLETED, it, it) }
                // -2 is the pack-unavailable error code
                source == null -> stateOf(name, AssetPackStatus.FAILED, errorCode = -2)
                else -> stateOf(name, AssetPackStatus.PENDING, 0, sizeOf(source))
            }
        }
        for (state in states.values) {
            publish(state)
            if (state.status() != AssetPackStatus.PENDING) continue
            synchronized(this) { canceled.remove(state.name()) }
            // Play decides this from the network connection; here only the requiresWifi flag, set
            // by a test, does.
            if (requiresWifi) {
                synchronized(this) { waiting.add(state.name()) }
                publish(stateOf(state.name(), AssetPackStatus.WAITING_FOR_WIFI, 0, state.totalBytesToDownload()))
            } else {
                handler.post { download(state.name()) }
            }
        }
        return Tasks.forResult(AssetPackStates(states.values.sumOf { it.totalBytesToDownload() }, states))
    }

    /** Copies the pack into a staging folder one file a step, then moves it into place. */
    private fun download(name: String) {
        val source = sourceDir(name)
        val staging = File(context.filesDir, "assetpacks/$name.download").apply { deleteRecursively() }
        if (source == null) {
            publish(stateOf(name, AssetPackStatus.FAILED, errorCode = -2))
            return
        }
        val files = source.walkTopDown().filter { it.isFile }.sorted().toList()
        val total = files.sumOf { it.length() }
        var downloaded = 0L
        // Play downloads in a background service, while here each step blocks the main looper for
        // one whole file copy.
        fun step(index: Int) {
            if (synchronized(this) { canceled.remove(name) }) {
                staging.deleteRecursively()
                publish(stateOf(name, AssetPackStatus.CANCELED, downloaded, total))
                return
            }
            if (index == files.size) {
                installedDir(name).deleteRecursively()
                staging.renameTo(installedDir(name))
                // Goes straight from DOWNLOADING to COMPLETED, while Play reports TRANSFERRING in
                // between.
                publish(stateOf(name, AssetPackStatus.COMPLETED, total, total))
                return
            }
            val file = files[index]
            file.copyTo(File(staging, "assets/" + file.relativeTo(source).path), overwrite = true)
            downloaded += file.length()
            publish(stateOf(name, AssetPackStatus.DOWNLOADING, downloaded, total))
            handler.post { step(index + 1) }
        }
        staging.mkdirs()
        step(0)
    }

    override fun cancel(packNames: List<String>): AssetPackStates {
        val states = packNames.associateWith { name ->
            synchronized(this) {
                if (waiting.remove(name)) publish(stateOf(name, AssetPackStatus.CANCELED)) else canceled.add(name)
            }
            stateOf(name, AssetPackStatus.CANCELED)
        }
        return AssetPackStates(0, states)
    }

    override fun removePack(packName: String): Task<Void?> {
        installedDir(packName).deleteRecursively()
        return Tasks.forResult(null)
    }

    override fun getPackLocation(packName: String): AssetPackLocation? {
        val dir = installedDir(packName)
        return if (dir.isDirectory) AssetPackLocation(dir.path, File(dir, "assets").path) else null
    }

    /** Opens the confirmation screen; the task completes when a test answers it. */
    override fun showCellularDataConfirmation(activity: Activity): Task<Int> = synchronized(this) {
        if (waiting.isEmpty()) return Tasks.forException(IllegalStateException("No pack is waiting for Wi-Fi"))
        activity.startActivity(Intent(activity, PlayCoreDialogWrapperActivity::class.java))
        return (confirmation ?: TaskCompletionSource<Int>().also { confirmation = it }).task
    }

    /** Resumes the waiting packs when accepted; they keep waiting when declined. */
    fun answerConfirmation(accepted: Boolean) {
        val source = synchronized(this) {
            checkNotNull(confirmation) { "No cellular-data confirmation is shown" }.also { confirmation = null }
        }
        if (accepted) {
            val resumed = synchronized(this) { waiting.toList().also { waiting.clear() } }
            resumed.forEach { name -> handler.post { download(name) } }
        }
        source.setResult(if (accepted) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    companion object {
        const val DIR_PROPERTY = "asset.packs.dir"
    }
}
