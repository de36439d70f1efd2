/*
 * Runs one of several background jobs through a single Callable, chosen by the integer idx: Room
 * reads (idx 0, 8 and every idx outside 0–9), Room batch inserts (7, 9), a plain Runnable (3),
 * opening a crash session (5), deleting or sending cached crash reports (4), sending a report (6),
 * and loading Lottie compositions (1, 2). call() routes idx to one of four helpers. Each helper
 * switches on idx again and casts receiver and argument to the types that job needs, so the three
 * values must be set consistently at construction. finalize releases the RoomSQLiteQuery held by
 * read jobs.
 */
package app.holder

import android.util.Log
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import database.TaskInput
import j8.CrashController
import j8.ReportSender
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.work.impl.model.WorkTypeConverters
import l4.ConverterUtils
import dao.BannersDaoImpl
import dao.GamesDaoImpl
import o8.CompositeProvider
import o8.FileCleaner
import database.BannerEntry
import database.GameConfig
import database.GameInfo
import database.RemoteGameSettings
import games.info.GameInfo2
import androidx.room.RoomSQLiteQuery

/**
 * Nothing is checked until call() or finalize(), so a wrong receiver or argument type for the
 * chosen idx only fails there, as a ClassCastException from the casts.
 */
class TaskDispatcher : Callable<Any?> {

    /**
     * Job selector, fixed at construction; the same value picks the branch in call(), in the
     * helper, and in finalize().
     */
    @JvmField
    val idx: Int

    /**
     * The object the job works on: a DAO, a view, a holder, a controller or ReportSender, or, for
     * idx 2, the Lottie cache key String (possibly null).
     */
    @JvmField
    val receiver: Any?

    @JvmField
    val argument: Any?

    constructor(idx: Int, receiver: Any?, argument: Any?) {
        // Values are stored as given; their types are only cast when the matching branch runs.
        this.idx = idx
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * Lottie JSON job: idx 2 sends call() to fetchResult's stream branch, and the null receiver
     * becomes a null cache key there.
     */
    constructor(jsonStream: ByteArrayInputStream) {
        idx = 2
        this.argument = jsonStream
        this.receiver = null
    }

    /**
     * Jobs 3, 5, 7 and 9 run for side effects only, so call() returns null for them; the others
     * return a List, a Task or a LottieResult.
     */
    override fun call(): Any? {
        return when (idx) {
            0 -> queryRows()
            // Both Lottie jobs go through fetchResult, which splits asset loading (1) from stream
            // loading (2).
            1 -> fetchResult()
            2 -> fetchResult()
            3 -> {
                performAction()
                null
            }
            4 -> createTask()
            5 -> {
                performAction()
                null
            }
            6 -> createTask()
            7 -> {
                performAction()
                null
            }
            // Idx 8 and the else branch both reach queryRows, which picks banners for 8 and games
            // for everything other than 0 and 8.
            8 -> queryRows()
            9 -> {
                performAction()
                null
            }
            else -> queryRows()
        }
    }

    /**
     * Only the reading jobs (0, 8, 10) hold a RoomSQLiteQuery in argument, so only those release it
     * once this object is collected.
     */
    @Throws(Throwable::class)
    fun finalize() {
        // Must list the same ids whose argument is a RoomSQLiteQuery; a non-query argument here
        // would fail the cast during finalization.
        when (this.idx) {
            0 -> {
                (this.argument as RoomSQLiteQuery).release()
            }

            8 -> {
                (this.argument as RoomSQLiteQuery).release()
            }

            // Idx 10 is not named in call(), but it falls to the else branch there and runs the
            // games query, so it also holds a query.
            10 -> {
                (this.argument as RoomSQLiteQuery).release()
            }
            else -> {
                // Object.finalize() does nothing, so there is nothing to release here
            }
        }
    }

    /**
     * Side-effect jobs; any idx other than 3, 5 and 7 is treated as a games insert.
     */
    fun performAction() {
        when (this.idx) {
            // The Runnable runs synchronously on whichever thread calls call().
            3 -> (argument as Runnable).run()
            // The argument is passed as the session's String parameter to the static helper along
            // with the controller.
            5 -> CrashController.openSession(this.receiver as CrashController, this.argument as String)
            7 -> {
                val dao = this.receiver as BannersDaoImpl
                // The insert is wrapped in a transaction so the whole list commits together; if
                // insert throws, setTransactionSuccessful is skipped and endTransaction in finally
                // rolls back every row of the batch.
                dao.database.beginTransaction()
                try {
                    dao.insertAdapter.insert(this.argument as List<BannerEntry>)
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                }
            }
            else -> {
                // Reached for idx 9, and for any other idx routed here, with the same
                // all-or-nothing transaction as the banners branch.
                val dao = this.receiver as GamesDaoImpl
                dao.database.beginTransaction()
                try {
                    dao.insertAdapter.insert(this.argument as List<GameConfig>)
                    dao.database.setTransactionSuccessful()
                } finally {
                    dao.database.endTransaction()
                }
            }
        }
    }

    /**
     * Returns a Task so the caller can chain on it; idx 4 handles cached crash reports and any
     * other idx delegates to ReportSender.send.
     */
    fun createTask(): Task<*> {
        when (this.idx) {
            4 -> {
                // The Boolean argument decides the path: false deletes every cached report, true
                // approves data collection and sends them.
                val sendReports: Boolean = this.argument as Boolean
                val task: Task<*>
                if (!sendReports) {
                    // Logging is guarded by isLoggable, so the message is built only when the
                    // tag's level is enabled.
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val holder = this.receiver as Holder
                    val ctrl = holder.controller as CrashController
                    val filter = CrashController.fileFilter
                    val directory = ctrl.storage.directory as File
                    // Only files in the storage directory that match CrashController.fileFilter
                    // are deleted here; the report directories below are emptied without a filter.
                    for (file in CompositeProvider.toFileList(directory.listFiles(filter)) as List<File>) {
                        file.delete()
                    }
                    val fileStore = (holder.controller as CrashController).reportCoordinator.persistence.fileStore
                    // Regular, priority and native report directories are each listed and cleared
                    // in turn.
                    FileCleaner.deleteAll(CompositeProvider.toFileList((fileStore.reportsDir as File).listFiles()))
                    FileCleaner.deleteAll(CompositeProvider.toFileList((fileStore.priorityReportsDir as File).listFiles()))
                    FileCleaner.deleteAll(CompositeProvider.toFileList((fileStore.nativeReportsDir as File).listFiles()))
                    (holder.controller as CrashController).reportsHandled.trySetResult(null)
                    // The delete path is synchronous, so it returns a task that has already
                    // succeeded.
                    task = Tasks.forResult<Any?>(null)
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val holder = this.receiver as Holder
                    val dataCollection = (holder.controller as CrashController).dataCollection
                    if (!sendReports) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    // Approving data collection completes the approval source, which releases code
                    // waiting for the user's consent.
                    dataCollection.approval.trySetResult(null)
                    val executor = (holder.controller as CrashController).worker.executor as Executor
                    // SendReportsContinuation runs on the controller's worker executor only after
                    // holder.task succeeds; if that task fails, the returned task fails without
                    // sending anything.
                    task = (holder.task as Task<Any?>).onSuccessTask(
                        executor,
                        SendReportsContinuation(this, executor)
                    )
                }
                // The result is either the finished delete task or the chained send task,
                // depending on the flag.
                return task
            }
            else -> return ReportSender.send(this.receiver as ReportSender, this.argument as TaskInput)
        }
    }

    /**
     * Loads a Lottie composition synchronously, so it is meant to run off the main thread.
     */
    fun fetchResult(): LottieResult<*> {
        when (idx) {
            1 -> {
                val view = this.receiver as LottieAnimationView
                val result: LottieResult<*>
                // With caching on, the asset name is prefixed to form the cache key, e.g.
                // "intro.json" becomes "asset_intro.json"; with caching off the key is null and
                // the composition is not cached.
                if (view.cacheComposition) {
                    val context = view.context
                    val assetName = this.argument as String
                    result = LottieCompositionFactory.fromAssetSync(context, assetName, "asset_$assetName")
                } else {
                    result = LottieCompositionFactory.fromAssetSync(view.context, this.argument as String, null)
                }
                // The LottieResult holds either the composition or the exception from parsing, and
                // it is returned as is.
                return result
            }
            else -> return LottieCompositionFactory.fromJsonInputStreamSync(this.argument as InputStream, this.receiver as String?)
        }
    }

    /**
     * Turns a RoomSQLiteQuery cursor into a list of row objects; the receiver type decides the row
     * shape: a RelationHolder for 0, BannersDaoImpl for 8, GamesDaoImpl otherwise.
     */
    fun queryRows(): ArrayList<*> {
        when (this.idx) {
            0 -> {
                val dao = this.receiver as RelationHolder
                val database = dao.database
                // The main rows and the tag and progress lookups run inside one transaction, so
                // all three reads see the same data.
                database.beginTransaction()
                val resultCollection: ArrayList<ComposedProvider>
                try {
                    val cursorRef = query(
                        dao.database,
                        this.argument as RoomSQLiteQuery,
                        true
                    )
                    try {
                        // Both keys come from column 0, so the tag map and the progress map are
                        // keyed by the same per-row value.
                        val parentIndex = 0
                        val pivotIndex = 0
                        val tagsById = HashMap<String, ArrayList<Any>>()

                        val progressById = HashMap<String, ArrayList<Any>>()

                        // First pass: collect every distinct key with an empty list, so one
                        // batched lookup per relation can fill them all.
                        while (cursorRef.moveToNext()) {
                            val parentKey = cursorRef.getString(parentIndex)
                            if (!tagsById.containsKey(parentKey)) {
                                tagsById[parentKey] = ArrayList()
                            }
                            val pivotKey = cursorRef.getString(pivotIndex)
                            if (!progressById.containsKey(pivotKey)) {
                                progressById[pivotKey] = ArrayList()
                            }
                        }

                        // Rewinds to before the first row so the second pass starts again at row
                        // 0.
                        cursorRef.moveToPosition(-1)

                        // loadTags and loadProgress fill the prepared lists in place; they must
                        // run before the second pass reads the maps.
                        dao.loadTags(tagsById)

                        dao.loadProgress(progressById)

                        // Capacity is the cursor's row count, so the list does not grow while it
                        // is filled.
                        resultCollection = ArrayList<ComposedProvider>(
                            cursorRef.count
                        )
                        val idIndex: Int = 0
                        while (cursorRef.moveToNext()) {
                            val id: String?
                            if (cursorRef.isNull(idIndex)) {
                                id = null
                            } else {
                                id = cursorRef.getString(idIndex)
                            }

                            // Columns are read by fixed position: 0 id, 1 state, 2 output, 3
                            // attempt count, 4 generation, 5–12 constraints, 13–21 scheduling
                            // values.
                            val state = WorkTypeConverters.intToState(cursorRef.getInt(1))

                            val outputBytes: ByteArray?
                            if (cursorRef.isNull(2)) {
                                outputBytes = null
                            } else {
                                outputBytes = cursorRef.getBlob(2)
                            }
                            val output = androidx.work.Data.fromByteArray(outputBytes!!)

                            val runAttemptCount = cursorRef.getInt(3)
                            val generation = cursorRef.getInt(4)

                            val initialDelay = cursorRef.getLong(13)
                            val intervalDuration = cursorRef.getLong(14)
                            val flexDuration = cursorRef.getLong(15)

                            val backoffPolicy = WorkTypeConverters.intToBackoffPolicy(cursorRef.getInt(16))
                            val backoffDelay = cursorRef.getLong(17)
                            val lastEnqueueTime = cursorRef.getLong(18)

                            val periodCount = cursorRef.getInt(19)
                            val scheduleRequestedAt = cursorRef.getLong(20)

                            val outOfQuotaPolicy = cursorRef.getInt(21)

                            val networkType = WorkTypeConverters.intToNetworkType(cursorRef.getInt(5))
                            // Boolean columns are stored as integers; any non-zero value reads as
                            // true.
                            val requiresCharging = cursorRef.getInt(6) != 0
                            val requiresDeviceIdle = cursorRef.getInt(7) != 0
                            val requiresBatteryNotLow = cursorRef.getInt(8) != 0
                            val requiresStorageNotLow = cursorRef.getInt(9) != 0

                            val triggerContentUpdateDelay = cursorRef.getLong(10)
                            val triggerMaxContentDelay = cursorRef.getLong(11)

                            val triggerBytes: ByteArray?
                            if (cursorRef.isNull(12)) {
                                triggerBytes = null
                            } else {
                                triggerBytes = cursorRef.getBlob(12)
                            }

                            // The trigger blob may be NULL, and it is passed to the converter as
                            // is.
                            val contentUriTriggers = ConverterUtils.byteArrayToContentUriTriggers(triggerBytes)
                            val constraints = androidx.work.Constraints(
                                networkType,
                                requiresCharging,
                                requiresDeviceIdle,
                                requiresBatteryNotLow,
                                requiresStorageNotLow,
                                triggerContentUpdateDelay,
                                triggerMaxContentDelay,
                                contentUriTriggers
                            )

                            // The key is read again from column 0; a key missing from the map
                            // gives an empty list instead of null.
                            val tags = tagsById[cursorRef.getString(0)] ?: ArrayList<Any>()
                            val progress = progressById[cursorRef.getString(0)] ?: ArrayList<Any>()

                            val item = ComposedProvider(
                                id,
                                state,
                                output,
                                initialDelay,
                                intervalDuration,
                                flexDuration,
                                constraints,
                                runAttemptCount,
                                backoffPolicy,
                                backoffDelay,
                                lastEnqueueTime,
                                periodCount,
                                generation,
                                scheduleRequestedAt,
                                outOfQuotaPolicy,
                                tags,
                                progress
                            )
                            // Rows are added in cursor order, so the list keeps the query's
                            // ordering.
                            resultCollection.add(item)

                        }
                        // The transaction is marked successful only after every row is built; the
                        // cursor closes first, then the outer finally ends the transaction.
                        dao.database.setTransactionSuccessful()
                    } finally {
                        cursorRef.close()
                    }
                } finally {
                    database.endTransaction()
                }
                return resultCollection
            }
            8 -> {
                val dao = this.receiver as BannersDaoImpl
                // Banner reads use a single query with no transaction, so no extra lookups are
                // needed.
                val cursor = query(dao.database, this.argument as RoomSQLiteQuery, false)
                try {
                    // Column positions are looked up by name; a missing column throws
                    // IllegalArgumentException before any row is read.
                    val gameIdIndex = getColumnIndexOrThrow(cursor, "gameId")
                    val positionIndex = getColumnIndexOrThrow(cursor, "position")
                    val imageUrlIndex = getColumnIndexOrThrow(cursor, "image_url")
                    // Nullable text columns become null, and position is read as a plain int.
                    val banners = ArrayList<BannerEntry>(cursor.count)
                    while (cursor.moveToNext()) {
                        val gameId = if (cursor.isNull(gameIdIndex)) {
                            null
                        } else {
                            cursor.getString(gameIdIndex)
                        }
                        val position = cursor.getInt(positionIndex)

                        val imageUrl = if (cursor.isNull(imageUrlIndex)) {
                            null
                        } else {
                            cursor.getString(imageUrlIndex)
                        }
                        val item = BannerEntry(gameId, position, imageUrl)
                        banners.add(item)
                    }
                    return banners
                } finally {
                    cursor.close()
                }
            }

            else -> {
                // Games query for idx 10 and for any idx not handled above; each row becomes a
                // GameConfig with up to three embedded objects.
                val dao = this.receiver as GamesDaoImpl
                val cursorRef = query(
                    dao.database,
                    this.argument as RoomSQLiteQuery,
                    false
                )
                try {
                    // All seventeen column indexes are resolved once, before the loop, and then
                    // reused for every row.
                    val nameIndex = getColumnIndexOrThrow(cursorRef, "name")
                    val position = getColumnIndexOrThrow(cursorRef, "position")

                    val soundToggle = getColumnIndexOrThrow(cursorRef, "soundToggleType")

                    val configTypeIndex = getColumnIndexOrThrow(cursorRef, "configType")

                    val hasRewardedVideo = getColumnIndexOrThrow(cursorRef, "has_rewarded_video")

                    val eachNSeconds = getColumnIndexOrThrow(cursorRef, "each_n_seconds")

                    val eachNLevels = getColumnIndexOrThrow(cursorRef, "each_n_levels")

                    val eachNScores = getColumnIndexOrThrow(cursorRef, "each_n_scores")

                    val minimumLvl = getColumnIndexOrThrow(cursorRef, "minimum_level")

                    val minTimePlayed = getColumnIndexOrThrow(cursorRef, "minimum_time_played_in_game_sec")

                    val gFinishedAd = getColumnIndexOrThrow(cursorRef, "gameFinishedAd")

                    val js = getColumnIndexOrThrow(cursorRef, "js_popup_each_n_seconds")

                    val remoteImgUrl = getColumnIndexOrThrow(cursorRef, "remote_image_url")

                    val remoteUrlVer = getColumnIndexOrThrow(cursorRef, "remote_url_version")

                    val remoteUrl = getColumnIndexOrThrow(cursorRef, "remote_url")

                    val title = getColumnIndexOrThrow(cursorRef, "title")

                    val category = getColumnIndexOrThrow(cursorRef, "category")

                    val horizontal = getColumnIndexOrThrow(cursorRef, "isHorizontal")

                    // Sized to the cursor's row count, as in the banners branch.
                    val configs = ArrayList<GameConfig>(cursorRef.count)
                    while (cursorRef.moveToNext()) {
                        val name = if (cursorRef.isNull(nameIndex)) {
                            null
                        } else {
                            cursorRef.getString(nameIndex)
                        }
                        val positionValue = cursorRef.getInt(position)

                        val soundToggleType = cursorRef.getInt(soundToggle)

                        val configType: Int?
                        if (cursorRef.isNull(configTypeIndex)) {
                            configType = null
                        } else {
                            configType = cursorRef.getInt(configTypeIndex)
                        }

                        // The embedded ad rule is null only when all eight of its columns are
                        // NULL; if any one has a value, the whole rule is built.
                        val adState: AdInGameRule?
                        if (cursorRef.isNull(hasRewardedVideo) && cursorRef.isNull(eachNSeconds) && cursorRef.isNull(eachNLevels) && cursorRef.isNull(
                                eachNScores) && cursorRef.isNull(minimumLvl) && cursorRef.isNull(minTimePlayed) && cursorRef.isNull(gFinishedAd) && cursorRef.isNull(js)) {
                            adState = null
                        } else {
                            // Non-nullable fields in the rule are read directly, while the
                            // nullable counters keep NULL as null.
                            val rewardedVideo = cursorRef.getInt(hasRewardedVideo) != 0
                            val seconds: Int?
                            if (cursorRef.isNull(eachNSeconds)) {
                                seconds = null
                            } else {
                                seconds = cursorRef.getInt(eachNSeconds)
                            }
                            val levels: Int?
                            if (cursorRef.isNull(eachNLevels)) {
                                levels = null
                            } else {
                                levels = cursorRef.getInt(eachNLevels)
                            }

                            val scores: Int?
                            if (cursorRef.isNull(eachNScores)) {
                                scores = null
                            } else {
                                scores = cursorRef.getInt(eachNScores)
                            }

                            val minimumLevel = cursorRef.getInt(minimumLvl)
                            val minimumTimePlayed = cursorRef.getInt(minTimePlayed)

                            val finishedAd = cursorRef.getInt(gFinishedAd)
                            val popupSeconds: Int?
                            if (cursorRef.isNull(js)) {
                                popupSeconds = null
                            } else {
                                popupSeconds = cursorRef.getInt(js)
                            }
                            adState = AdInGameRule(rewardedVideo, seconds, levels, scores, minimumLevel, minimumTimePlayed, finishedAd, popupSeconds)
                        }

                        // RemoteGameSettings is null only when the image URL, the version and the
                        // URL are all NULL.
                        val remoteContent: RemoteGameSettings?
                        if (cursorRef.isNull(remoteImgUrl) && cursorRef.isNull(remoteUrlVer) && cursorRef.isNull(remoteUrl)) {
                            remoteContent = null
                        } else {
                            val imageUrl: String?
                            if (cursorRef.isNull(remoteImgUrl)) {
                                imageUrl = null
                            } else {
                                imageUrl = cursorRef.getString(remoteImgUrl)
                            }

                            // The nested URL is null only when both version and url are NULL. So
                            // RemoteGameSettings can exist with only an image URL.
                            val remote: GameInfo2?
                            if (cursorRef.isNull(remoteUrlVer) && cursorRef.isNull(remoteUrl)) {
                                remote = null
                            } else {
                                // Once either column is present, the version is read directly as
                                // an int.
                                val version = cursorRef.getInt(remoteUrlVer)

                                val url: String?
                                if (cursorRef.isNull(remoteUrl)) {
                                    url = null
                                } else {
                                    url = cursorRef.getString(remoteUrl)
                                }
                                remote = GameInfo2(version, url!!)
                            }
                            remoteContent = RemoteGameSettings(remote, imageUrl)
                        }

                        // GameInfo is null only when title, category and isHorizontal are all
                        // NULL; otherwise it is built with the missing strings as null.
                        val gameInfo: GameInfo?
                        if (cursorRef.isNull(title) && cursorRef.isNull(category) && cursorRef.isNull(horizontal)) {
                            gameInfo = null
                        } else {
                            val gameTitle: String?
                            if (cursorRef.isNull(title)) {
                                gameTitle = null
                            } else {
                                gameTitle = cursorRef.getString(title)
                            }

                            val gameCategory: String?
                            if (cursorRef.isNull(category)) {
                                gameCategory = null
                            } else {
                                gameCategory = cursorRef.getString(category)
                            }
                            val horizontalValue = cursorRef.getInt(horizontal)
                            // The stored integer flag maps to a boolean: 0 gives false, any other
                            // value gives true.
                            val isHorizontal = horizontalValue != 0
                            gameInfo = GameInfo(gameTitle, gameCategory, isHorizontal)
                        }
                        // Scalar fields and the three optional embedded objects are combined into
                        // one GameConfig per row.
                        val config = GameConfig(name!!, positionValue, adState, remoteContent, gameInfo, soundToggleType, configType)
                        configs.add(config)
                    }
                    // The closing finally still runs after this return, so the cursor is closed on
                    // success and on failure.
                    return configs
                } finally {
                    cursorRef.close()
                }

            }
        }
    }

}
