/*
 * Routes many unrelated listener interfaces into one object, where each constructor fixes both the
 * role number and the object acted on. Latch-backed instances count down on the first success,
 * failure or cancel, so a waiting thread can resume. A MergedPeriod instance gathers its
 * children's preparation and publishes one combined track group list. Ad-loading instances store
 * the loaded holder in its AdStore under the slot id. Only onAdLoaded, onSuccess and
 * onUserEarnedReward branch on kind, and handleUncaughtException is the only method that locks.
 */
package handler

import ads.AdLoadListener
import ads.AdSlot

import adstore.AdStore

import analytics.BundleEventListener

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View

import cache.MemoryCache

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.button.MaterialButtonToggleGroup

import config.CrashSettings

import crash.CrashController
import crash.TaskUtils
import crash.UncaughtExceptionTask

import dispatch.ListenerHolder

import dispatch.EventListener

import insets.InsetsListener
import insets.WindowInsetsInfo

import interstitial.InterstitialAdHolder

import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException

import ads2.AdLimiter
import ads2.DefaultAdLimiter

import listeners.Callback

import measurement.EventLogger

import media.LoadCallback
import media.Loadable
import media.TrackGroupInfo
import media.TrackGroupList

import org.chromium.net.c_2

import request.PendingAd

import rewarded.RewardedAdHolder
import rewarded.RewardedShowCallback

import rewardedinterstitial.RewardedInterstitialAdHolder
import rewardedinterstitial.RewardedInterstitialShowCallback

import storage.VersionedFileStore

import ui.InsetAwareLayout

/**
 * One handler for many callback roles: `kind` picks the role and `target` holds the object that
 * role acts on, so each method casts target to the type its role expects and throws ClassCastException when used
 * under another role.
 */
class CallbackHandler : LoadCallback, Callback, InsetsListener, OnSuccessListener<Any?>,
    BundleEventListener, OnFailureListener, OnCanceledListener, AdLoadListener, OnUserEarnedRewardListener, c_2 {

    /**
     * Defaults to 15, but every constructor assigns it directly or through another constructor, so
     * the default never outlasts construction.
     */
    var kind: Int = 15
    /**
     * Null for kinds 6 and 14; each shown method casts it, so those instances throw from any of
     * them.
     */
    var target: Any? = null

    /**
     * incrementCount casts this to DefaultAdLimiter, so another AdLimiter implementation passed
     * here fails there.
     */
    constructor(adLimiter: AdLimiter) {
        kind = 15
        target = adLimiter
    }

    /**
     * The caller must pair kind with a target of the matching type, for example 7 with a
     * VersionedFileStore or 17 with a PendingAd.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    // Cache sized to a seventh of the app's memory class (large heap when requested).
    constructor(context: Context) : this(
        ((context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let { activityManager ->
            if (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0) {
                activityManager.largeMemoryClass
            } else {
                // memoryClass is in megabytes; 256 gives 268435456 bytes, divided by 7 is
                // 38347922. The product is a Long, so the multiplication cannot overflow Int.
                activityManager.memoryClass
            }
        } * 1048576L / 7L).toInt()
    )

    constructor(size: Int) {
        kind = 16
        target = MemoryCache(size)
    }

    /**
     * The second argument is ignored; only kind picks the target.
     */
    constructor(kind: Int, unused: Int) {
        this.kind = kind
        target = when (this.kind) {
            13 -> {
                // With a count of 1, the first countDown releases waiters and later calls have no
                // effect.
                CountDownLatch(1)
            }

            8 -> {
                Bundle()
            }

            14 -> {
                null
            }
            else -> {
                // removeListener expects this list to hold ListenerHolder entries.
                CopyOnWriteArrayList<Any?>()
            }
        }
    }

    constructor() : this(13, 0)

    constructor(group: MaterialButtonToggleGroup) : this(group, 2)

    /**
     * Kind 0 with a MergedPeriod target serves onContinueLoading and onPeriodPrepared.
     */
    constructor(period: MergedPeriod) : this(period, 0)

    /**
     * Kind 6 leaves target null. The clamps only cap at 1, so the fields get 0.1 and 0.6.
     */
    constructor(
        behavior: SwipeDismissBehavior<*>,
    ) {
        kind = 6
        behavior.setStartAlphaSwipeDistance(0.1f.coerceAtMost(1f.coerceAtLeast(0f)))
        behavior.setEndAlphaSwipeDistance(0.6f.coerceAtMost(1f.coerceAtLeast(0f)))
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
    }

    @Throws(IOException::class)
    override fun a(): FileChannel {
        val pfd: ParcelFileDescriptor = target as ParcelFileDescriptor
        if (pfd.statSize == -1L) {
            pfd.close()
            throw IllegalArgumentException("Not a file: " + pfd)
        } else {
            return ParcelFileDescriptor.AutoCloseInputStream(pfd).channel
        }
    }

    override fun onContinueLoading(source: Loadable) {
        // Passes the merged period, not source, so the outer callback only ever sees the merged
        // period.
        val period = target as MergedPeriod
        period.callback.onContinueLoading(period)
    }

    /**
     * Each child calls this once. With pendingCount 3, the first two calls return early and the
     * third builds the list. Later calls see zero or less and rebuild and notify again.
     */
    fun onPeriodPrepared() {
        --(target as MergedPeriod).pendingCount
        if ((target as MergedPeriod).pendingCount > 0) {
            return
        }
        val periods: Array<SourcePeriod> = (target as MergedPeriod).periods
        // The first pass only sums group counts to size the array. Children with 2 and 1 groups
        // give a total of 3.
        var total = 0
        for (period in periods) {
            period.ensurePrepared()
            total += period.trackGroups.length
        }
        val array = arrayOfNulls<TrackGroupInfo>(total)
        var index = 0
        // The second pass copies groups in period order; with 2 and 1 groups the array becomes
        // p0g0, p0g1, p1g0.
        val iterator = (target as MergedPeriod).periods.iterator()
        while (iterator.hasNext()) {
            val period = iterator.next()
            period.ensurePrepared()
            var count = period.trackGroups.length
            // A child with no groups gives an empty range and adds nothing.
            for (groupIndex in 0..count - 1) {
                period.ensurePrepared()
                array[index] = period.trackGroups.get(groupIndex)
                ++index
            }
        }
        (target as MergedPeriod).trackGroups = TrackGroupList(*array)
        val callback = (target as MergedPeriod).callback
        callback.onPrepared((target as MergedPeriod))
    }

    fun incrementCount(name: String) {
        val limiter = target as DefaultAdLimiter
        val map: MutableMap<String?, Int?> = limiter.adShowingCounter.counts
        // A name not yet counted starts at 0, so its first call stores 1.
        val sum = map[name]?.let { it } ?: 0
        map[name] = sum + 1
    }

    fun handleUncaughtException(settings: CrashSettings, thread: Thread, e: Throwable) {
        val controller = target as CrashController
        // Locking the controller makes concurrent uncaught exceptions run one at a time.
        synchronized(controller) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Handling uncaught exception \"$e\" from thread ${thread.name}",
                    null
                )
            }

            (System.currentTimeMillis()).let {
                // The task gets the current time and this thread blocks until it finishes.
                controller.worker.submitTask(UncaughtExceptionTask(controller, it, e, thread, settings)).let {
                    try {
                        TaskUtils.awaitTask(it)
                    } catch (timeout: TimeoutException) {
                        Log.e(
                            "FirebaseCrashlytics",
                            "Cannot send reports. Timed out while fetching settings.",
                            null
                        )
                    } catch (error: Exception) {
                        Log.e("FirebaseCrashlytics", "Error handling uncaught exception", error)
                    }
                }
            }
        }
    }

    fun removeListener(listener: EventListener) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is
        // allowed. Every holder whose listener is the same instance is marked released and
        // removed, duplicates included.
        for (holder in target as CopyOnWriteArrayList<ListenerHolder>) {
            if (holder.listener === listener) {
                holder.released = true
                (target as CopyOnWriteArrayList<ListenerHolder>).remove(holder)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsInfo): WindowInsetsInfo {
        val layout = target as InsetAwareLayout
        // Only left, top and right are copied; the bottom inset is not read.
        layout.insetLeft = insets.leftInset()
        layout.insetTop = insets.topInset()
        layout.insetRight = insets.rightInset()
        layout.applyInsets()
        // The same insets object is returned as received.
        return insets
    }

    override fun onAdLoaded() {
        // Kind 17 expects a rewarded holder, 19 an interstitial one, and any other kind a rewarded
        // interstitial one. A mismatched ad type throws on the cast.
        when (kind) {
            17 -> {
                val pending = target as PendingAd
                val ad = pending.ad as RewardedAdHolder

                val slot = pending.slot as AdSlot
                val ads = (pending.store as AdStore).loadedAds
                ads[slot.id] = ad
            }

            19 -> {
                val pending = target as PendingAd
                val ad = pending.ad as InterstitialAdHolder

                val slot = pending.slot as AdSlot
                val ads = (pending.store as AdStore).loadedAds
                ads[slot.id] = ad
            }

            else -> {
                val pending = target as PendingAd
                val ad = pending.ad as RewardedInterstitialAdHolder

                val slot = pending.slot as AdSlot
                val ads = (pending.store as AdStore).loadedAds
                ads[slot.id] = ad
            }
        }
    }

    /**
     * Cancel and failure release the latch just as success does, so a waiter cannot tell the
     * outcome from the latch alone.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 7 never counts down a latch.
            7 -> {
                // The result lists names to keep. A file is deleted only when its name is absent
                // and its stored version differs from the current one, so an unlisted file at the
                // current version stays.
                val list = result as List<String>
                val store = target as VersionedFileStore
                val version = store.versionProvider.currentVersion()
                val files: ArrayList<File> = store.listFiles() as ArrayList<File>
                val iterator = files.iterator()

                // The outer loop runs exactly once.
                while (true) {
                    while (iterator.hasNext()) {
                        val file = iterator.next()
                        if (!list.contains(file.name) && VersionedFileStore.readVersion(file, true) != version) {
                            VersionedFileStore.deleteFile(file)
                        }
                    }
                    break
                }
            }
            else -> (target as CountDownLatch).countDown()
        }

    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Kind 18 uses the rewarded show callback and any other kind the rewarded interstitial
        // one. rewardItem is dropped, so amount and type are not passed on.
        when (kind) {
            18 -> (target as RewardedShowCallback).listener.onUserEarnedReward()
            else -> (target as RewardedInterstitialShowCallback).listener.onUserEarnedReward()

        }
    }

    /**
     * Every bundle goes to the logger with the fixed strings "clx" and "_ae".
     */
    override fun onEvent(bundle: Bundle) {
        (target as EventLogger).logEvent("clx", "_ae", bundle)
    }
}
