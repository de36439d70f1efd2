/*
 * Runs one background job per call, chosen by an integer kind, with two arguments typed as Any
 * that each branch casts to the types it needs. Kind 0 queues a messaging intent and starts this
 * app's messaging service, returning a status number. Kinds 1 and 2 persist fetch settings or
 * config data under a lock and return null. Kind 3 builds a RemoteConfig from remote values, with
 * a fallback config. Kind 4 starts a game download through WorkManager or an asset-pack fetch. Any
 * other kind passes a task and a failure callback on to i_2.a.
 */
package app.background

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.emoji2.text.v_2
import androidx.lifecycle.LifecycleOwner
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zalritro.games2020.server.download.GameDownloadWorker
import com.vungle.ads.internal.executor.i_2
import callbacks.ConfigData
import callbacks.ConfigFetchHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import adconfig.AdConfig
import app.download.DownloadObserver
import app.executor.FailureCallback
import app.games2.GamesProvider
import app.games.Game
import games.cache.PreferenceGameVersionCache
import app.remoteconfig.FirebaseConfigContext
import app.settings.RemoteConfig
import app.settings.RemoteSettingsManager
import java.util.ArrayList
import java.util.Queue
import java.util.concurrent.Callable

/**
 * first and second must match the casts in the branch chosen by kind, for example a Context and an
 * Intent for kind 0; a mismatch throws ClassCastException out of call.
 */
class BackgroundTask(
    val kind: Int,
    val first: Any,
    val second: Any) : Callable<Any>{
    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    override fun call(): Any? {
        // The kind selects which job runs with the two arguments
        when(kind) {
            // Returns -1 when a service component is returned, 404 when the start returns null,
            // 401 on SecurityException and 402 on IllegalStateException.
            0 -> {
                val context = first as Context
                val intent = second as Intent

                val messagingState = MessagingState.getInstance()
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Starting service")
                }
                (messagingState.pendingIntents as Queue<Intent>).offer(intent)
                // setPackage limits resolution to services of this app's own package.
                val serviceIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                serviceIntent.setPackage(context.packageName)

                // Resolves the messaging service class name once and caches it
                var serviceClassName: String? = null
                // Locking on the shared state makes the check and the caching one step. Resolution
                // is retried on later calls only while no name is cached, for example after a
                // failed resolve.
                synchronized(messagingState) {
                    val cached = messagingState.serviceClassName as String?
                    if (cached != null) {
                        serviceClassName = cached
                    } else {
                        val info = context.packageManager.resolveService(serviceIntent, 0)
                        val serviceInfo = info?.serviceInfo
                        if (serviceInfo == null) {
                            Log.e("FirebaseMessaging",
                                "Failed to resolve target intent service, skipping classname enforcement")
                        } else if (context.packageName == serviceInfo.packageName && serviceInfo.name != null) {
                            // A leading dot means the name is relative to the package: package a.b
                            // with name .Svc caches a.b.Svc.
                            if (serviceInfo.name.startsWith(".")) {
                                messagingState.serviceClassName = context.packageName + serviceInfo.name
                            } else {
                                messagingState.serviceClassName = serviceInfo.name
                            }
                            serviceClassName = messagingState.serviceClassName as String?
                        } else {
                            // The resolved service is in another package or has no name, so
                            // nothing is cached and the intent stays unrestricted.
                            Log.e("FirebaseMessaging",
                                "Error resolving target intent service, skipping classname enforcement. Resolved service was: "
                                        + serviceInfo.packageName + "/" + serviceInfo.name)
                        }
                    }
                }
                val className = serviceClassName
                if (className != null) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: $className")
                    }
                    // Pins the intent to one class in this package, so only that service can
                    // receive it.
                    serviceIntent.setClassName(context.packageName, className)
                }
                return try {
                    // With the wake lock permission the start goes through
                    // WakeLockHelper.startWakefulService, otherwise through a plain startService;
                    // either result decides the status.
                    val componentName: ComponentName?
                    componentName = if (messagingState.hasWakeLockPermission(context)) {
                        WakeLockHelper.startWakefulService(context, serviceIntent)
                    } else {
                        val comp = context.startService(serviceIntent)
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed")
                        comp
                    }
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.")
                        404
                    } else {
                        -1
                    }
                } catch (e: SecurityException) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e)
                    401
                } catch (e: IllegalStateException) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: $e")
                    402
                }
            }
            // Kinds 1 and 2 only write state, then fall through to the null returned at the end of
            // call.
            1 -> {
                saveFetchSettings()
            }
            2 -> {
                writeConfigFile()
            }
            3 -> {
                val data = first as Map<String, FirebaseRemoteConfigValue?>
                val settingsMgr = second as RemoteSettingsManager
                var config: RemoteConfig

                // Any exception while reading or parsing, including one thrown by the settings
                // manager's parse calls, discards every value read so far and uses the fallback
                // config.
                try {
                    // A missing key gives null here rather than an error, so absent time values
                    // stay null in the config.
                    val allTimeInGames = data["AllTimeInGames"]?.asLong()
                    val lastTimeInGame = data["LastTimeInGame"]?.asLong()
                    val timeToShowGPReview = data["TimeToShowGPReview"]?.asLong()
                    // Comparing with true turns a missing key into false.
                    val bShowGPOnFirstClick = data["show_google_popup_without_custom_popup"]?.asBoolean() == true

                    // let runs even on null, so parseGames also receives null when the key is
                    // missing.
                    val games = (data["GamesSettings_11"]?.asString()).let {
                        settingsMgr.parseGames(it)
                    }

                    val banners = (data["Banners_3"]?.asString()).let {
                        settingsMgr.parseBanners(it)
                    }

                    val adLibrary = (data["AdLibrary_v6"]?.asString()).let {
                        settingsMgr.parseAdLibrarySettings(it)
                    }

                    config = RemoteConfig(
                        allTimeInGames,
                        lastTimeInGame,
                        timeToShowGPReview,
                        bShowGPOnFirstClick,
                        adLibrary,
                        games,
                        banners,
                    )
                } catch (e: Exception) {
                    settingsMgr.logger.error("FirebaseRemoteConfig", "error while updating config", e)

                    // Fallback values are 60, 60 and 30 for the three time values, first-click
                    // popup off, the default ad library, and no games or banners.
                    config = RemoteConfig(
                        60L, 60L, 30L, false,
                        AdConfig.createDefault(), null, null)
                }

                return config
            }
            4 -> {
                // Downloads or fetches the game; true only when an existing game was opened
                val provider = first as GamesProvider
                val game = second as Game
                val gameFiles = provider.serverGamesManager
                // A game that the server manager has takes the WorkManager download path; any
                // other game takes the asset-pack path below.
                val gameStatus = gameFiles.hasGame(game.id)
                if (gameStatus) {
                    val version = gameFiles.getGameVersion(game.id)
                    // With no stored version, nothing is started and the branch returns false.
                    if (version != null) {
                        // Progress 0 is reported before the URL check, so it is also sent when no
                        // URL is found and no work is queued.
                        provider.onDownloadProgress(game, 0)
                        val id = game.id
                        val onProgress = { progress: Int -> provider.onDownloadProgress(game, progress) }
                        val onFinished = { success: Boolean -> provider.onDownloadFinished(game, success) }
                        val downloadedGame = (gameFiles.versionCache as PreferenceGameVersionCache).downloadedVersions[id]
                        val url = downloadedGame?.url
                        if (url != null) {
                            val activityProvider = gameFiles.downloader.activityProvider
                            // The !! throws NullPointerException when there is no current
                            // activity, and that exception leaves call.
                            val activity = activityProvider.currentActivity()!!
                            val workManager = WorkManager.getInstance(activity)

                            // Id, version and URL are passed to the worker as its input data under
                            // fixed keys.
                            val data = mapOf<String, Any>(
                                "key_file_name" to id,
                                "key_version" to version,
                                "key_file_url" to url
                            )
                            // The work runs only while a network connection is available.
                            val requestBuilder = OneTimeWorkRequest.Builder(GameDownloadWorker::class.java)
                                .setInputData(Data.Builder().putAll(data).build())
                                .setConstraints(
                                    Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build()
                                )
                            val work = requestBuilder.build()

                            // Cancelling and then enqueueing under the same unique name with
                            // REPLACE keeps at most one pending download per game; for id g1 the
                            // name is download_game_g1.
                            workManager.cancelUniqueWork("download_game_$id")
                            workManager.enqueueUniqueWork(
                                "download_game_$id",
                                ExistingWorkPolicy.REPLACE,
                                work
                            )

                            // Progress is observed only when the current activity is a
                            // LifecycleOwner. Otherwise the work still runs, but onProgress and
                            // onFinished are not called from here, and observation ends with that
                            // owner's lifecycle.
                            val owner = activityProvider.currentActivity() as? LifecycleOwner
                            if (owner != null) {
                                workManager.getWorkInfoByIdLiveData(work.id)
                                    .observe(owner, DownloadObserver(onProgress, onFinished))
                            }
                        }
                    }
                } else {
                    // A non-null base path leads to updateUrlIfDownloaded and the only true
                    // result. A null path requests a fetch of one module named by the game id,
                    // then returns false.
                    val assetBasePath = provider.getAssetBasePath(game.id)
                    if (assetBasePath == null) {
                        val modules = ArrayList<String>()
                        modules.add(game.id)

                        provider.assetPackManager.fetch(modules)
                    } else {
                        provider.updateUrlIfDownloaded(game)
                        return true
                    }
                }
                return false
            }
            else -> {
                // Every kind not matched above, negative ones included, lands here, and call
                // returns whatever i_2.a gives back.
                val task = first as Callable<Any?>
                val callback = second as FailureCallback

                return i_2.a(task, callback)
            }
        }
        return null
    }

    /**
     * Writes the string form of configData as UTF-8 to the storage client's file in MODE_PRIVATE,
     * which replaces any earlier content. The stream is closed even on failure, and the lock keeps
     * two of these writes to the same storage from overlapping.
     */
    private fun writeConfigFile() {
        val configResult = first as ConfigFetchHolder
        val configData = second as ConfigData

        val storage = configResult.storageClient
        synchronized(storage) {
            storage.context.openFileOutput(storage.fileName,
                Context.MODE_PRIVATE).use { fos ->
                fos.write(configData.toString().toByteArray(charset("UTF-8")))
            }
        }
    }

    /**
     * Stores a and b of the fetch settings under the timeout and minimum interval keys. commit
     * writes synchronously while metadata.lock is held.
     */
    private fun saveFetchSettings() {
        val contextHolder = first as FirebaseConfigContext
        val fetchSettings = second as v_2

        val metadata = contextHolder.metadataClient

        synchronized(metadata.lock) {
            metadata.preferences.edit().putLong(
                "fetch_timeout_in_seconds", fetchSettings.a).putLong(
                "minimum_fetch_interval_in_seconds", fetchSettings.b).commit()
        }
    }
}
