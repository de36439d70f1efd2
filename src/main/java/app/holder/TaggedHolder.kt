/*
 * Bundles many unrelated roles into one class: kind picks the role, and the two untyped fields
 * primary and secondary carry that role's state, which each method casts to the type it needs. The
 * roles include asset-pack session tracking in get(), a lock-guarded map of start tokens, a linked
 * lock-free queue (kind 25: primary is the producer tail, secondary the consumer head), one-time
 * SDK initialization, parser and insets callbacks, installation-file persistence, work-dependency
 * queries, emoji text-input helpers, analytics routing, fragment lifecycle subscription,
 * crash-report sending and a program-stream timestamp search. The constructors set up the field
 * contents each role expects, so a holder must be built for its role before that role's methods
 * are called.
 */
package app.holder

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.TypedArray
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText

import androidx.appcompat.widget.f4_2
import androidx.fragment.app.f0_2
import androidx.fragment.app.m0_2
import androidx.fragment.app.u0_2
import androidx.fragment.app.y0_2

import analytics.ErrorAction
import analytics.ErrorArea
import analytics.ErrorCategory
import analytics.GaRuntime

import appcore.AppInstance

import assetpacks.ChunkState
import assetpacks.ContextModule
import assetpacks.PackExtractor
import assetpacks.PackService
import assetpacks.PackSession
import assetpacks.PackState
import assetpacks.SessionTask
import assetpacks.SessionTracker
import assetpacks.SliceState
import assetpacks.StatusRules
import assetpacks.TerminalSessionTask

import audio.DispatchRunnable

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.metrica.uiaccessor.FragmentLifecycleCallback

import common.SearchResult
import common.SheetInsetsCallback

import components.RelativePadding
import components.ResponseParser

import concurrent.PlainQueue

import crashreports.CrashController

import database.Database
import database.SqlQuery

import decoding.DecoderStats

import emoji.EmojiEditHelper

import eventbridge.EventReceiver

import events.ErrorEvents

import extract.InputSource
import extract.TimestampFinder

import gastate.SdkState

import hls.MediaPlaylist
import hls.MultivariantPlaylist
import hls.ParserFactory

import inject.Provider

import installations.InstallationEntry
import installations.RegistrationStatus

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import layout.ViewDirection

import media.ByteReader
import media.Bytes
import media.TimeAdjuster

import nodes.QueueNode

import org.json.JSONException
import org.json.JSONObject

import playback.AudioListener

import res.Styleable

import sdkstate.Readiness

import seeking.PackScanner

import store.EventStore

import tasks.TaskBlock
import tasks.TaskTimer

import textinput.EmojiHelperImpl

import timing.ScrReader

import uiaccess.ActivitySubscriber
import uiaccess.FragmentListener

import util.SdkUtils

import viewinsets.InsetsListener
import viewinsets.WindowInsetsState

import work.StartToken

/**
 * Each instance serves one role chosen by kind; the interfaces below are only usable for the roles
 * whose primary and secondary hold what that method casts them to.
 */
class TaggedHolder(kind: Int, primary: Any?, secondary: Any?) :
    TaskBlock,
    TimestampFinder,
    ParserFactory,
    InsetsListener,
    SessionTask,
    Provider,
    SuccessContinuation<Any?, Any?>,
    ActivitySubscriber,
    PlainQueue {
    /**
     * Selects the role: get() and the kind-only constructor branch on it explicitly, while the
     * other methods simply assume the matching field contents.
     */
    @JvmField
    var kind: Int = kind

    /**
     * Role state whose type depends on kind, for example a lock object, the queue's producer
     * reference, a Handler, a lazily created File, a Database or an Executor.
     */
    @JvmField
    var primary: Any? = primary

    /**
     * Second role slot; it is reassigned after construction by the database constructor, the
     * kind-only constructor and subscribe(), which creates its callback lazily.
     */
    @JvmField
    var secondary: Any? = secondary

    /**
     * Branches three ways: kind 14 returns the newest session per requested pack, kind 15 applies
     * a status bundle and reports whether it was handled, and every other kind resolves the pack
     * extractor.
     */
    override fun get(): Any? {
        when (kind) {
            14 -> {
                val tracker: SessionTracker = primary as SessionTracker
                val packNames: List<*> = secondary as List<*>
                val latest: HashMap<String, PackSession> = HashMap()
                // Sessions whose pack name is not in packNames are ignored; when several sessions
                // share a pack, only the one with the highest sessionId is kept.
                for (session: PackSession in tracker.sessions.values as Collection<PackSession>) {
                    val packName: String = session.packState.packName
                    if (packNames.contains(packName)) {
                        val known: PackSession? = latest.get(packName)
                        // A missing entry counts as -1, so the first session always lands; for ids
                        // 3 and 7 on the same pack the map ends with 7 whatever the iteration
                        // order.
                        if ((known?.sessionId ?: -1) < session.sessionId) {
                            latest.put(packName, session)
                        }
                    }
                }
                // Requested packs with no session are absent from the map rather than mapped to
                // null.
                return latest
            }
            15 -> {
                val tracker: SessionTracker = primary as SessionTracker
                val bundle: Bundle = secondary as Bundle
                // Bundle.getInt yields 0 for a missing key, so a bundle without session_id is
                // reported as not handled and changes nothing.
                val sessionId: Int = bundle.getInt("session_id")
                val handled: Boolean
                if (sessionId == 0) {
                    handled = false
                } else {
                    val sessions: HashMap<Any?, Any?> = tracker.sessions as HashMap<Any?, Any?>
                    // A known session is updated in place; an unknown id is built into a new
                    // PackSession from the pack-scoped bundle keys in the else branch.
                    if (sessions.containsKey(sessionId)) {
                        val state: PackState = tracker.getSession(sessionId).packState
                        val newStatus: Int = bundle.getInt(SdkUtils.packKey("status", state.packName))
                        val currentStatus: Int = state.status
                        val stale: Boolean = StatusRules.isStale(currentStatus, newStatus)
                        val packName: String = state.packName
                        // A stale update keeps the stored status; if that stored status is 4, 5 or
                        // 6 the service is told again (completed, failed, or remove pack), and any
                        // other stored status is only logged.
                        if (stale) {
                            SessionTracker.logger.info(
                                "Found stale update for session %s with status %d.",
                                *arrayOf<Any>(sessionId, currentStatus)
                            )
                            val status: Int = state.status
                            val serviceProvider = tracker.serviceProvider
                            if (status == 4) {
                                (serviceProvider.get() as PackService).notifyCompleted(sessionId, packName)
                            } else if (status == 5) {
                                (serviceProvider.get() as PackService).notifyFailed(sessionId)
                            } else if (status == 6) {
                                (serviceProvider.get() as PackService).removePacks(Arrays.asList(packName))
                            }
                        } else {
                            // The new status is stored first so that TerminalSessionTask and the
                            // listener see it.
                            state.status = newStatus
                            // Statuses 4, 5 and 6 end the session; any other status only refreshes
                            // chunk availability slice by slice.
                            if (newStatus == 5 || newStatus == 6 || newStatus == 4) {
                                tracker.runTask(TerminalSessionTask(tracker, sessionId))
                                tracker.packListener.onPackTerminated(packName)
                            } else {
                                for (slice: SliceState in state.slices as List<SliceState>) {
                                    val intents: List<Intent?>? =
                                        bundle.getParcelableArrayList<Intent>(
                                            SdkUtils.sliceKey(
                                                "chunk_intents",
                                                packName,
                                                slice.sliceId
                                            )
                                        )
                                    // A slice with no chunk_intents list in the bundle keeps its
                                    // chunk flags unchanged.
                                    if (intents != null) {
                                        for (index in 0 until intents.size) {
                                            // Intents are matched to chunks by index; a chunk is
                                            // set available when its intent carries data, and
                                            // nothing here clears a flag that is already set.
                                            if (intents.get(index) != null && intents.get(index)!!.getData() != null
                                            ) {
                                                (slice.chunks.get(index) as ChunkState).available = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Unknown session: every field is read from keys scoped to the pack name
                        // taken from the bundle.
                        val packName: String = SessionTracker.packNameFrom(bundle)
                        val version: Long = bundle.getLong(SdkUtils.packKey("pack_version", packName))
                        val versionTag: String =
                            bundle.getString(SdkUtils.packKey("pack_version_tag", packName), "")
                        val status: Int = bundle.getInt(SdkUtils.packKey("status", packName))
                        val totalBytes: Long = bundle.getLong(SdkUtils.packKey("total_bytes_to_download", packName))
                        val sliceIds: List<String>? =
                            bundle.getStringArrayList(SdkUtils.packKey("slice_ids", packName))
                        val slices: ArrayList<SliceState> = ArrayList()
                        // A missing slice_ids list yields a pack with no slices rather than a
                        // failure.
                        for (sliceId: String in sliceIds ?: Collections.emptyList<String>()) {
                            val intents: List<Intent?> = bundle.getParcelableArrayList<Intent>(
                                SdkUtils.sliceKey(
                                    "chunk_intents",
                                    packName,
                                    sliceId
                                )
                            ) ?: Collections.emptyList<Intent>()
                            val chunks: ArrayList<ChunkState> = ArrayList()
                            for (intent: Intent? in intents) {
                                // One chunk per intent slot, available when the intent is
                                // non-null; unlike the update path above, this path does not also
                                // require the intent's data.
                                chunks.add(ChunkState(intent != null))
                            }
                            val hash: String? =
                                bundle.getString(SdkUtils.sliceKey("uncompressed_hash_sha256", packName, sliceId))
                            val size: Long = bundle.getLong(SdkUtils.sliceKey("uncompressed_size", packName, sliceId))
                            val patchFormat: Int =
                                bundle.getInt(SdkUtils.sliceKey("patch_format", packName, sliceId), 0)
                            val slice: SliceState
                            // A nonzero patch_format wins and compression is stored as 0;
                            // otherwise compression_format is read and patch stays 0, so at most
                            // one of the two is nonzero.
                            if (patchFormat != 0) {
                                slice = SliceState(sliceId, hash, size, chunks, 0, patchFormat)
                            } else {
                                val compressionFormat: Int =
                                    bundle.getInt(SdkUtils.sliceKey("compression_format", packName, sliceId), 0)
                                slice = SliceState(sliceId, hash, size, chunks, compressionFormat, 0)
                            }
                            slices.add(slice)
                        }
                        val packState = PackState(packName, version, status, totalBytes, slices, versionTag)
                        // app_version_code is read from the bundle root, not from a pack-scoped
                        // key.
                        val session = PackSession(sessionId, bundle.getInt("app_version_code"), packState)
                        sessions.put(sessionId, session)
                    }
                    // Both the update and the create paths report true; only sessionId 0 returns
                    // false.
                    handled = true
                }
                return handled
            }
            else -> {
                // The extractor is resolved first, then the two extraction services are enabled in
                // this app's own package before it is handed out.
                val extractor: Any? = (primary as Provider).get()
                val context = (secondary as ContextModule).context()
                val packExtractor: PackExtractor = extractor as PackExtractor
                SdkUtils.enableComponent(
                    context.packageManager,
                    ComponentName(
                        context.packageName,
                        "com.google.android.play.core.assetpacks.AssetPackExtractionService"
                    )
                )
                SdkUtils.enableComponent(
                    context.packageManager,
                    ComponentName(
                        context.packageName,
                        "com.google.android.play.core.assetpacks.ExtractionForegroundService"
                    )
                )
                SdkUtils.checkPresent(packExtractor)
                return packExtractor
            }
        }
    }

    /**
     * Uses primary as the lock, the same one that getOrCreate, removeById and removeByWorkSpecId
     * take, so all four see one consistent map.
     */
    fun hasToken(id: GenerationalId): Boolean {
        synchronized(primary as Any) {
            return (secondary as Map<*, *>).containsKey(id)
        }
    }

    /**
     * Points the search reader at the shared empty array with length 0, dropping the window filled
     * by the last findTimestamp call.
     */
    override fun onSeekFinished() {
        val buffer: ByteReader = secondary as ByteReader
        val empty: ByteArray = Bytes.EMPTY
        buffer.resetWith(empty.size, empty)
    }

    /**
     * Drains by repeated poll(), stopping on a null result or once head and tail meet.
     */
    override fun clear() {
        while (poll() != null && !isEmpty()) {
        }
    }

    /**
     * The DispatchRunnable is posted with code 0; with no handler the notification is dropped.
     */
    fun notifyDisabled(counters: DecoderStats) {
        // Synchronizing on the counters makes their latest values visible to the handler thread.
        synchronized(counters) {}
        val handler: Handler? = primary as Handler?
        if (handler != null) {
            handler.post(DispatchRunnable(this, counters, 0))
        }
    }

    /**
     * secondary holds the consumer head, a dummy node whose successor is the next element; taking
     * a value nulls it in that successor, which then becomes the new dummy, so the queue does not
     * keep consumed elements reachable.
     */
    override fun poll(): Any? {
        val consumerNode: QueueNode = (secondary as AtomicReference<QueueNode>).get()
        val next: QueueNode? = consumerNode.get() as QueueNode?
        if (next != null) {
            val value: Any? = next.value
            next.value = null
            (secondary as AtomicReference<QueueNode>).lazySet(next)
            return value
        }
        // The successor link is still null but the tail has moved: a producer has swapped the tail
        // in offer() and not yet linked its node, so spin until the link appears.
        if (consumerNode !== (primary as AtomicReference<QueueNode>).get()) {
            var node: QueueNode?
            do {
                node = consumerNode.get() as QueueNode?
            } while (node == null)
            val value: Any? = node.value
            node.value = null
            (secondary as AtomicReference<QueueNode>).lazySet(node)
            return value
        }
        // Null means empty; offer() rejects null elements so this result is never ambiguous.
        return null
    }

    /**
     * If the SDK already reports ready, this warns and returns without touching state, so only the
     * first successful call takes effect.
     */
    override fun execute() {
        if (Readiness.isSdkReady(
                true,
                false
            )
        ) {
            GaRuntime.warning("SDK already initialized. Can only be called once.")
            return
        }
        val str: String = primary as String
        val str2 = secondary as String
        val str3 = "^[A-z0-9]{32}\$"
        // The game key must be exactly 32 characters and the secret exactly 40, from the given
        // class; the warning prints the key but hides the secret.
        if (!SdkUtils.matches(str, str3) || !SdkUtils.matches(str2, "^[A-z0-9]{40}\$")) {
            GaRuntime.warning(
                "SDK failed initialize. Game key or secret key is invalid. Can only contain characters A-z 0-9, gameKey is 32 length, gameSecret is 40 length. Failed keys - gameKey: " + (primary as String) + ", secretKey: [hidden]"
            )
            return
        }
        val state: SdkState = SdkState.instance
        // The keys are stored even if the event store is not ready, in which case initialized
        // stays false and no session starts.
        state.gameKey = primary as String
        state.gameSecret = secondary as String
        if (EventStore.instance.ready) {
            try {
                // A JSON failure here is logged and reported as an SDK error, but initialization
                // still continues below.
                SdkState.ensurePersistedStates()
            } catch (e: JSONException) {
                GaRuntime.error("internalInitialize: error creating json in ensurePersistedStates()")
                e.printStackTrace()
                ErrorEvents.instance.sendSdkError(
                    ErrorCategory.Json,
                    ErrorArea.InitialInit,
                    ErrorAction.FailHttpJsonDecode,
                    e.toString(),
                    state.gameKey,
                    state.gameSecret
                )
            }
            state.initialized = true
            SdkState.startNewSession()
            // keepRunning is set on every enabled call, while the timer is scheduled only when the
            // runtime was not already running, so repeated calls do not stack timers.
            if (SdkState.instance.enabled) {
                val runtime: GaRuntime = GaRuntime.instance
                runtime.keepRunning = true
                if (!runtime.running) {
                    runtime.running = true
                    TaskTimer.schedule()
                }
            }
        }
    }

    /**
     * Decorates the delegate's parser by pairing it, as kind 11, with the list in secondary;
     * createDefaultParser does the same for the default parser.
     */
    override fun createParser(multivariant: MultivariantPlaylist?, previous: MediaPlaylist?): ResponseParser {
        return PairHolder(
            11,
            (primary as ParserFactory).createParser(multivariant, previous),
            secondary as List<*>
        )
    }

    override fun offer(value: Any?): Boolean {
        // Nulls are rejected because poll() returns null to mean empty.
        if (value == null) {
            throw NullPointerException("Null is not a valid element")
        }
        val node: QueueNode = QueueNode(value)
        (primary as AtomicReference<QueueNode>).getAndSet(node).lazySet(node)
        return true
    }

    /**
     * Task name paired with execute(), which performs the initialization.
     */
    override fun getName(): String {
        return "initialize"
    }

    override fun applyInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        val callback: SheetInsetsCallback = primary as SheetInsetsCallback
        val padding: RelativePadding = secondary as RelativePadding
        val start: Int = padding.start
        val impl = insets.impl
        // 7: system bars, 32: mandatory system gestures
        val systemBars = impl.insetsOf(7)
        val gestures = impl.insetsOf(32)
        // Each padding and margin change below is gated on a flag read from the behavior, and
        // sides whose flag is off keep the view's current values.
        val behavior: BottomSheetBehavior<*> = callback.behavior as BottomSheetBehavior<*>
        behavior.w = systemBars.top
        val rtl: Boolean = ViewDirection.isRtl(view)
        var paddingBottom: Int = view.getPaddingBottom()
        var paddingLeft: Int = view.getPaddingLeft()
        var paddingRight: Int = view.getPaddingRight()
        val updateBottom: Boolean = behavior.o
        if (updateBottom) {
            behavior.v = insets.systemBottomInset()
            // Bottom padding becomes the system bottom inset plus the relative bottom padding,
            // e.g. 48 + 16 = 64.
            paddingBottom = behavior.v + padding.bottom
        }
        val end: Int = padding.end
        val left: Int = systemBars.left
        if (behavior.p) {
            // start and end swap under RTL: with start 16, end 8 and a left system inset of 24,
            // the left padding is 16 + 24 = 40 in LTR and 8 + 24 = 32 in RTL; the right side
            // mirrors this.
            paddingLeft = (if (rtl) end else start) + left
        }
        val right: Int = systemBars.right
        if (behavior.q) {
            paddingRight = (if (!rtl) end else start) + right
        }
        val marginLayoutParams: ViewGroup.MarginLayoutParams =
            view.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Tracks whether any margin really changed, so setLayoutParams, which requests a new
        // layout, is called only when needed.
        var z2 = false
        if (behavior.s && marginLayoutParams.leftMargin != left) {
            marginLayoutParams.leftMargin = left
            z2 = true
        }
        if (behavior.t && marginLayoutParams.rightMargin != right) {
            marginLayoutParams.rightMargin = right
            z2 = true
        }
        if (behavior.u && marginLayoutParams.topMargin != systemBars.top) {
            marginLayoutParams.topMargin = systemBars.top
            z2 = true
        }
        if (z2) {
            view.setLayoutParams(marginLayoutParams)
        }
        // Top padding is left as it is; only left, right and bottom take inset values.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom)
        val trackGestures: Boolean = callback.trackGestureInset
        if (trackGestures) {
            behavior.m = gestures.bottom
        }
        // behavior.H() runs only when the bottom inset or the gesture inset was updated above.
        if (updateBottom || trackGestures) {
            behavior.H()
        }
        // The insets are returned unchanged and unconsumed, so child views still receive them.
        return insets
    }

    override fun isEmpty(): Boolean {
        // Empty when the head and the tail are the same node; during a producer's unlinked window
        // this reports non-empty while poll() is still spinning.
        return (secondary as AtomicReference<*>).get() === (primary as AtomicReference<*>).get()
    }

    /**
     * Lazily builds the installation file with a double check: the outer check skips the lock once
     * primary is set, and the inner check stops two racing callers from both creating it.
     */
    fun getInstallationFile(): File {
        if (primary as File? == null) {
            synchronized(this) {
                if (primary as File? == null) {
                    val app: AppInstance = secondary as AppInstance
                    app.checkNotDeleted()
                    val filesDir: File = app.context.filesDir
                    // The name includes the app's persistence key, so each app instance reads and
                    // writes its own file.
                    val name: String = "PersistedInstallation." + (secondary as AppInstance).persistenceKey() + ".json"
                    primary = File(filesDir, name)
                }
            }
        }
        return primary as File
    }

    fun getDependentWorkIds(str: String?): ArrayList<String?> {
        // Lists the works that depend on the given prerequisite; binding null makes
        // prerequisite_id=NULL, which SQL never treats as true, so null yields an empty list.
        val query: SqlQuery = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, str)
        }
        (primary as Database).assertNotSuspending()
        val cursor: Cursor = kotlin.jvm.internal.k_2.C(primary as Database, query, false)
        return try {
            // The cursor count only sizes the list; null work_spec_id values are kept as null
            // entries.
            val arrayList: ArrayList<String?> = ArrayList(cursor.getCount())
            while (cursor.moveToNext()) {
                arrayList.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            arrayList
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun filterKeyListener(keyListener: KeyListener?): KeyListener? {
        // Number key listeners pass through unchanged; every other listener, including null, goes
        // to the emoji helper to be wrapped.
        return if (keyListener is NumberKeyListener) keyListener else ((secondary as EmojiEditHelper).impl as EmojiHelperImpl).wrapKeyListener(
            keyListener
        )
    }

    override fun createDefaultParser(): ResponseParser {
        return PairHolder(
            11,
            (primary as ParserFactory).createDefaultParser(),
            secondary as List<*>
        )
    }

    fun hasCompletedPrerequisites(str: String?): Boolean {
        // COUNT(*)=0 is 1 when no prerequisite's workspec row has a state other than 2; e.g.
        // prerequisites in states 2 and 0 give a count of 1, hence 0, hence false. Prerequisites
        // without a workspec row are not counted.
        val query: SqlQuery = SqlQuery.acquire(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
        )
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, str)
        }
        (primary as Database).assertNotSuspending()
        val cursor: Cursor = kotlin.jvm.internal.k_2.C(primary as Database, query, false)
        return try {
            // An empty result makes moveToFirst false, so the method returns false.
            cursor.moveToFirst() && cursor.getInt(0) != 0
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun saveInstallation(entry: InstallationEntry) {
        try {
            val json_object: JSONObject = JSONObject()
            json_object.put("Fid", entry.fid)
            // Status is saved as the enum ordinal, and loadInstallation indexes
            // RegistrationStatus.values() with it, so reordering that enum changes how existing
            // files load.
            json_object.put("Status", entry.status.ordinal)
            json_object.put("AuthToken", entry.authToken)
            json_object.put("RefreshToken", entry.refreshToken)
            json_object.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json_object.put("ExpiresInSecs", entry.expiresInSecs)
            json_object.put("FisError", entry.fisError)
            val app: AppInstance = secondary as AppInstance
            app.checkNotDeleted()
            // Writing goes to a temp file in the same directory and is then renamed onto the
            // installation file, so readers see either the old contents or the complete new ones.
            val file2: File =
                File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val fileOutputStream: FileOutputStream = FileOutputStream(file2)
            val bytes: ByteArray = json_object.toString().toByteArray(charset("UTF-8"))
            // use closes the stream before the rename, including when write throws.
            fileOutputStream.use { it.write(bytes) }
            if (!file2.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (iOException: IOException) {
        }
    }

    fun readStyleAttributes(attributeSet: AttributeSet?, i: Int) {
        // Emoji support is enabled unless the text view style explicitly sets attribute 14 to
        // false; the typed array is recycled in finally even if reading throws.
        val typedArray: TypedArray =
            (primary as EditText).getContext().obtainStyledAttributes(attributeSet, Styleable.appCompatTextView, i, 0)
        val z: Boolean
        try {
            z = if (typedArray.hasValue(14)) typedArray.getBoolean(14, true) else true
        } finally {
            typedArray.recycle()
        }
        ((secondary as EmojiEditHelper).impl as EmojiHelperImpl).setEmojiEnabled(z)
    }

    fun wrapInputConnection(inputConnection: InputConnection?, editorInfo: EditorInfo?): InputConnection? {
        val helper: EmojiEditHelper = secondary as EmojiEditHelper
        // A null connection is returned as null without involving the helper.
        if (inputConnection == null) {
            return null
        }
        return (helper.impl as EmojiHelperImpl).wrapInputConnection(inputConnection, editorInfo)
    }

    fun onAnalyticsMessage(i: Int, bundle: Bundle) {
        val format: String = String.format(
            Locale.US,
            "Analytics listener received message. ID: %d, Extras: %s",
            Integer.valueOf(i),
            bundle
        )
        // The verbose log line is emitted only when that tag is loggable at VERBOSE level (2).
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", format, null)
        }
        // Messages without a name are ignored entirely.
        val string: String? = bundle.getString("name")
        if (string != null) {
            var bundle2: Bundle? = bundle.getBundle("params")
            if (bundle2 == null) {
                // Missing params become an empty bundle, whose _o is null, so such events go to
                // secondary.
                bundle2 = Bundle()
            }
            val receiver: EventReceiver? =
                if ("clx" == bundle2.getString("_o")) primary as EventReceiver? else secondary as EventReceiver?
            if (receiver != null) {
                receiver.onEvent(bundle2, string)
            }
        }
    }

    fun loadInstallation(): InstallationEntry {
        val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
        // Reads the whole file in 16 KiB chunks into memory before parsing.
        val bArr: ByteArray = ByteArray(16384)
        val jSONObject: JSONObject = try {
            FileInputStream(getInstallationFile()).use { fileInputStream ->
                while (true) {
                    val read: Int = fileInputStream.read(bArr, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    byteArrayOutputStream.write(bArr, 0, read)
                }
                JSONObject(byteArrayOutputStream.toString())
            }
        } catch (iOException: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }
        val optString: String? = jSONObject.optString("Fid", null)
        val optInt: Int = jSONObject.optInt("Status", 0)
        val optString2: String? = jSONObject.optString("AuthToken", null)
        val optString3: String? = jSONObject.optString("RefreshToken", null)
        val optLong: Long = jSONObject.optLong("TokenCreationEpochInSecs", 0L)
        val optLong2: Long = jSONObject.optLong("ExpiresInSecs", 0L)
        val optString4: String? = jSONObject.optString("FisError", null)
        val defaultVersion: Int = InstallationEntry.DEFAULT_VERSION
        val builder: f4_2 = f4_2()
        // Default values are set first and then overwritten by the parsed ones.
        builder.f = 0L
        builder.j(RegistrationStatus.ATTEMPT_MIGRATION)
        builder.e = 0L
        builder.a = optString
        builder.j(RegistrationStatus.values()[optInt])
        builder.c = optString2
        builder.d = optString3
        builder.f = optLong
        builder.e = optLong2
        builder.g = optString4
        return builder.g()
    }

    override fun subscribe(activity: Activity) {
        // Activities of any other type are ignored.
        if (activity is f0_2) {
            // The callback is created once and reused for every later activity.
            if (secondary as u0_2? == null) {
                secondary = FragmentLifecycleCallback(
                    primary as FragmentListener,
                    activity
                )
            }
            val fragmentManager: y0_2 =
                (activity as f0_2).getSupportFragmentManager()
            fragmentManager.f0(secondary as u0_2)
            val callbacks: u0_2 = secondary as u0_2
            (fragmentManager.m.a as CopyOnWriteArrayList<Any?>).add(
                m0_2(
                    callbacks,
                    true
                )
            )
        }
    }

    /**
     * Removes under the shared lock and returns the removed token, or null when the id is not
     * present.
     */
    fun removeById(id: GenerationalId): StartToken? {
        synchronized(primary as Any) {
            return (secondary as MutableMap<GenerationalId, StartToken>).remove(id)
        }
    }

    override fun then(obj: Any?): Task<Any?> {
        // With null settings this logs and completes with null without sending cached reports.
        if (obj == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return Tasks.forResult<Any?>(null)
        } else {
            // With settings present: app exception events are logged first, then reports are sent
            // on the executor held in primary, then unsentReportsHandled is completed; both
            // branches return an already-completed null task.
            CrashController.logAppExceptionEvents(((secondary as StartupTask).holder as PairHolder).second as CrashController)
            (((secondary as StartupTask).holder as PairHolder).second as CrashController).reportingCoordinator.sendReports(
                null,
                primary as Executor
            )
            (((secondary as StartupTask).holder as PairHolder).second as CrashController).unsentReportsHandled.trySetResult(
                null
            )
            return Tasks.forResult<Any?>(null)
        }
    }

    fun removeByWorkSpecId(workSpecId: String): List<StartToken> {
        // Matching entries are collected first and removed afterwards, since removing from the map
        // while iterating its entries would throw ConcurrentModificationException.
        synchronized(primary as Any) {
            val map: MutableMap<GenerationalId, StartToken> = secondary as MutableMap<GenerationalId, StartToken>
            val linkedHashMap: LinkedHashMap<GenerationalId, StartToken> = LinkedHashMap()
            for (entry in map.entries) {
                if (entry.key.workSpecId == workSpecId) {
                    linkedHashMap.put(entry.key, entry.value)
                }
            }
            for (id in linkedHashMap.keys) {
                (secondary as MutableMap<GenerationalId, StartToken>).remove(id)
            }
            // Tokens come back in the map's iteration order (insertion order for the LinkedHashMap
            // the kind-only constructor creates); no match gives an empty list.
            return linkedHashMap.values.toList()
        }
    }

    override fun unsubscribe(activity: Activity) {
        if (activity is f0_2 && secondary as u0_2? != null) {
            (activity as f0_2).getSupportFragmentManager().f0(secondary as u0_2)
        }
    }

    /**
     * Returns the same token for an id on every call until it is removed, creating it under the
     * lock so two racing callers never get different tokens.
     */
    fun getOrCreate(id: GenerationalId): StartToken {
        synchronized(primary as Any) {
            val map: MutableMap<GenerationalId, StartToken> = secondary as MutableMap<GenerationalId, StartToken>
            var token: StartToken? = map.get(id)
            if (token == null) {
                token = StartToken(id)
                map.put(id, token)
            }
            return token
        }
    }

    /**
     * Puts obj in primary and leaves secondary null.
     */
    constructor(obj: Any?, kind: Int) : this(kind, obj, null)

    constructor(database: Database, kind: Int) : this(kind, database, null) {
        // Kind 3 stores an identity-based set, other kinds an InsertAdapter bound to this holder
        // and the database.
        if (kind != 3) {
            secondary = InsertAdapter(this, database, 0)
        } else {
            // An identity set compares by reference, so two equal but distinct objects are both
            // kept.
            secondary = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
        }
    }

    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            // These kinds start with both fields null.
            6, 17, 20 -> {
            }
            7 -> {
                primary = ""
                secondary = ArrayList<Any?>()
            }
            11 -> {
                primary = ByteArrayOutputStream(512)
                // The DataOutputStream writes through into the byte stream in primary, so that
                // stream's bytes always hold everything written so far.
                secondary = DataOutputStream(primary as ByteArrayOutputStream)
            }
            19 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            23 -> {
                primary = HashMap<Any?, Any?>()
                secondary = null
            }
            25 -> {
                primary = AtomicReference<QueueNode>()
                secondary = AtomicReference<QueueNode>()
                // Producer and consumer both start at the same empty node.
                val node: QueueNode = QueueNode()
                (secondary as AtomicReference<QueueNode>).lazySet(node)
                (primary as AtomicReference<QueueNode>).getAndSet(node)
            }
            else -> {
                // Default layout used by the token methods: a private lock object and a
                // LinkedHashMap guarded by it.
                primary = Any()
                secondary = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    constructor(editText: EditText) : this(1, editText, EmojiEditHelper(editText))

    /**
     * The kind argument is ignored; this always produces a kind 10 holder.
     */
    constructor(adjuster: TimeAdjuster, kind: Int) : this(adjuster)

    /**
     * The ByteReader in secondary is the search window that findTimestamp refills on each call.
     */
    constructor(adjuster: TimeAdjuster) : this(10, adjuster, ByteReader())

    /**
     * Kind 21 starts with primary null so that getInstallationFile creates the file on first use.
     */
    constructor(app: AppInstance) : this(21, null, app)

    constructor(handler: Handler, listener: AudioListener) : this(9, handler, listener)

    /**
     * Builds parallel color and position arrays sized to colors; positions must have at least as
     * many entries as colors or the copy loop below throws.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) : this(
        2,
        IntArray(colors.size),
        FloatArray(colors.size)
    ) {
        val size: Int = colors.size
        for (index in 0 until size) {
            (primary as IntArray)[index] = colors.get(index)
            (secondary as FloatArray)[index] = positions.get(index)
        }
    }

    /**
     * Two colors spread over positions 0 and 1; the three-color form below puts the middle one at
     * 0.5.
     */
    constructor(startColor: Int, endColor: Int) : this(2, intArrayOf(startColor, endColor), floatArrayOf(0.0f, 1.0f))

    constructor(startColor: Int, centerColor: Int, endColor: Int) : this(
        2,
        intArrayOf(startColor, centerColor, endColor),
        floatArrayOf(0.0f, 0.5f, 1.0f)
    )

    /**
     * Kind 18: the executor in primary runs the report sending in then(), and the task in
     * secondary supplies the crash controller.
     */
    constructor(task: StartupTask, executor: Executor) : this(18, executor, task)

    @Throws(IOException::class)
    override fun findTimestamp(input: InputSource, targetTimestamp: Long): SearchResult {
        val position: Long = input.getPosition()
        val bytesToSearch: Int = Math.min(20000L, input.length() - position).toInt()
        (secondary as ByteReader).reset(bytesToSearch)
        input.peekFully(0, (secondary as ByteReader).data, bytesToSearch)
        val buffer: ByteReader = secondary as ByteReader
        var lastPackEnd: Int = -1
        var lastScrPosition: Int = -1
        var lastScrTimestamp: Long = -9223372036854775807L
        while (true) {
            val limit: Int = buffer.limit
            val start: Int = buffer.position
            // Fewer than 4 bytes cannot hold a start code; -2 returns the last timestamp seen with
            // the end of the last pack, and if no timestamp was found the search fails.
            if (limit - start < 4) {
                return if (lastScrTimestamp != -9223372036854775807L) SearchResult(
                    -2,
                    lastScrTimestamp,
                    position + lastPackEnd
                ) else SearchResult.NOT_FOUND
            }
            // 442 = 0x000001BA, the pack start code
            if (PackScanner.peekInt(start, buffer.data) != 442) {
                // Advances one byte at a time, so junk between packs is skipped until a pack start
                // code lines up.
                buffer.skip(1)
                continue
            }
            buffer.skip(4)
            val scr: Long = ScrReader.readScr(buffer)
            if (scr != -9223372036854775807L) {
                val timestamp: Long = (primary as TimeAdjuster).adjust(scr)
                // Overshoot: with no earlier timestamp, -1 reports this first timestamp at the
                // window start; otherwise the result is the position just after the previous
                // timestamp's fields.
                if (timestamp > targetTimestamp) {
                    return if (lastScrTimestamp == -9223372036854775807L) SearchResult(
                        -1,
                        timestamp,
                        position
                    ) else SearchResult.targetFound(
                        position + lastScrPosition
                    )
                }
                // A timestamp below the target by less than 100000 is close enough; e.g. target
                // 5000000 and timestamp 4950000 gives 5050000 > 5000000, so the search ends here.
                if (100000L + timestamp > targetTimestamp) {
                    return SearchResult.targetFound(position + buffer.position)
                }
                lastScrPosition = buffer.position
                lastScrTimestamp = timestamp
            }
            // packLimit is the window's limit, not the pack's end, so jumping there ends the scan
            // at the next loop check.
            val packLimit: Int = buffer.limit
            // Move past the rest of this pack.
            run skipPack@{
                if (packLimit - buffer.position < 10) {
                    buffer.setPosition(packLimit)
                } else {
                    buffer.skip(9)
                    // Nine bytes past the timestamp, the low three bits of the next byte give the
                    // stuffing length, which ranges from 0 to 7.
                    val stuffingLength: Int = buffer.readUnsignedByte() and 7
                    if (buffer.limit - buffer.position < stuffingLength) {
                        buffer.setPosition(packLimit)
                    } else {
                        buffer.skip(stuffingLength)
                        val headerLimit: Int = buffer.limit
                        val headerStart: Int = buffer.position
                        if (headerLimit - headerStart >= 4) {
                            // 443 = 0x000001BB, the system header start code
                            if (PackScanner.peekInt(headerStart, buffer.data) == 443) {
                                buffer.skip(4)
                                // The system header's 16-bit length counts the bytes that follow
                                // it.
                                val headerLength: Int = buffer.readUnsignedShort()
                                if (buffer.limit - buffer.position < headerLength) {
                                    buffer.setPosition(packLimit)
                                    return@skipPack
                                }
                                buffer.skip(headerLength)
                            }
                            while (true) {
                                val end: Int = buffer.limit
                                val current: Int = buffer.position
                                if (end - current < 4) {
                                    break
                                }
                                val startCode: Int = PackScanner.peekInt(current, buffer.data)
                                // Stop at the next pack, the end code or anything that is not a packet start code.
                                if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                                    break
                                }
                                buffer.skip(4)
                                if (buffer.limit - buffer.position < 2) {
                                    buffer.setPosition(packLimit)
                                    break
                                }
                                val packetLength: Int = buffer.readUnsignedShort()
                                // The jump is clamped to the limit, so a packet length running
                                // past the window ends the scan instead of overrunning.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                            }
                        } else {
                            buffer.setPosition(packLimit)
                        }
                    }
                }
            }
            // Recorded after every pack; the -2 result reports the input position at this point.
            lastPackEnd = buffer.position
        }
    }
}
