/*
 * Runs one of many unrelated small actions against a single target object, chosen by the integer
 * type given at construction. Each branch casts target to the class it expects, so a type paired
 * with a target of another class throws ClassCastException when run. Values with no branch,
 * including 4 and anything above 28, fall through to the else branch and are treated as a w8_2.
 * Branch 19 loops until interrupted and waits for the main thread, so it must not run on the main
 * looper's thread.
 */
package app.tasks

import android.content.SharedPreferences
import android.os.Looper
import android.util.Log
import android.view.animation.AnimationUtils
import analytics2.ExceptionEvent
import app.gamecontrol.AnimationEndListener
import app.background.StringSetSaveState
import app.background.WakeLockTimeoutHandler
import app.install.InstallSourceTracker
import app.install.ThreadBlockedException
import app.ads2.ApplovinAdManager
import app.callbacks.CallbackHolder
import app.callbacks.CancellableRequest
import app.concurrency.CountdownGate
import app.consumers.BooleanConsumer
import app.dropdown.PopupStateController
import app.dropdown.ToggleableController
import app.holder.CallbackWrapper
import device.SessionIdProvider
import app.sheet.SideSheetSettleTask
import app.sql.SqlPlaceholders
import app.state.SingletonHolder
import com.google.android.material.sidesheet.SideSheetBehavior
import com.ironsource.`ld$b`
import com.ironsource.ld_2
import com.ironsource.ma_2
import com.ironsource.y7_2
import com.ironsource.yc
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import com.zalritro.games2020.two.player.offline.games.R
import com.my.target.common.MyTargetContentProvider
import com.my.target.common.views.StarsRatingView
import com.my.target.g8_2
import com.my.target.h0_2
import com.my.target.o2_2
import com.my.target.t4_2
import com.my.target.w2_2
import com.my.target.w8_2
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch

class TaskRunner(val target: Any, val type: Int) : Runnable {

  override fun run() {
    when (type) {
      0 -> {
        val controller = target as AdRequestController
        // The state is read once and the same value goes to both dispatch and the callback; the
        // tracker is flushed only after dispatch returns.
        val state = controller.currentState()
        controller.dispatch(state, 1028, AdResultCallback(state, 2))
        controller.tracker.flush()
      }
      1 -> {
        val cancellableRequest = target as CancellableRequest
        // A cancelled request delivers nothing. Otherwise the response reaches the listener if one
        // is set, the request leaves its owner's pending collection either way, and cancelled is
        // set so a second run returns here.
        if (cancellableRequest.cancelled) return
        cancellableRequest.listener?.onResponse(cancellableRequest.response)
        cancellableRequest.owner.pending.remove(cancellableRequest)
        cancellableRequest.cancelled = true
      }
      2 -> {
        (target as CallbackHolder).deliver(null)
      }
      3 -> {
        val gate = target as CountdownGate
        // Decrements under the gate's lock and ignores closed gates. Example: count 1 becomes 0
        // and the gate completes; count 0 becomes -1 and it fails with IllegalStateException;
        // count 3 becomes 2 and nothing else happens.
        synchronized(gate.lock) {
          if (!gate.closed) {
            gate.count -= 1L
            val remaining = gate.count
            if (remaining <= 0L) {
              if (remaining < 0L) gate.fail(IllegalStateException())
              else gate.complete()
            }
          }
        }
      }
      5 -> {
        val task = target as SideSheetSettleTask
        // The scheduled flag is cleared first. If continueSettling(true) returns true, settleTo
        // runs again with the same target state; otherwise s is called only while h equals 2.
        task.scheduled = false
        val behavior = task.behavior as SideSheetBehavior<*>
        val dragHelper = behavior.i
        if (dragHelper != null && dragHelper.continueSettling(true)) {
          task.settleTo(task.targetState)
        } else if (behavior.h == 2) {
          behavior.s(task.targetState)
        }
      }
      6 -> {
        (target as ToggleableController).updateState(true)
      }
      7 -> {
        val controller = target as PopupStateController
        // The state is read once and passed to the callback before the field is updated, so during
        // onPopupStateChanged popupShowing still holds the previous value.
        val popupShowing = controller.textView.isPopupShowing
        controller.onPopupStateChanged(popupShowing)
        controller.popupShowing = popupShowing
      }
      8 -> {
        val holder = target as SingletonHolder<*>
        holder.update(false)
      }
      9 -> {
        persistJoinedStrings()
      }
      10 -> {
        target as WakeLockTimeoutHandler
        // The action is concatenated as is, so a missing action appears as null in the message.
        Log.w(
          "FirebaseMessaging",
          "Service took too long to process intent: " +
            target.intent.action +
            " Releasing WakeLock."
        )
        target.completionSource.trySetResult(null)
      }
      11 -> {
        val latch = target as CountDownLatch
        val instance = IronSourceThreadManager
        latch.countDown()
      }
      12 -> {
        val o = target as ld_2
        o.f = true
      }
      13 -> {
        (target as y7_2).onUIReady()
      }
      14 -> {
        (target as `ld$b`).onUIReady()
      }
      15 -> {
        (target as ma_2).q()
      }
      16 -> {
        LevelPlayNativeAd.d(target as LevelPlayNativeAd)
      }
      17 -> {
        val holder = target as yc
        // c is emptied before it is detached from the container, and it is set to null even when
        // a.get() returns no activity; the safe call then makes a repeated run skip the emptying.
        holder.c?.removeAllViews()
        val activity = holder.a.get() as TestSuiteActivity?
        if (activity != null) {
          activity.container?.removeView(holder.c)
        }
        holder.c = null
      }
      18 -> {
        val adManager = target as ApplovinAdManager
        val interstitialAd = adManager.interstitialAd
        if (interstitialAd != null) {
          interstitialAd.loadAd()
        }
      }
      19 -> {
        // Reports the main thread as blocked when it does not run the posted check in time.
        val installSourceTracker = target as InstallSourceTracker
        while (true) {
          val pendingCount = installSourceTracker.pendingCount
          try {
            // Example: with 5 before the wait and 6 after it, the loop starts over without
            // reporting; if the count is still 5 after timeoutMillis, a report is built.
            val countBefore = pendingCount.get()
            installSourceTracker.mainHandler.postAtFrontOfQueue(
              installSourceTracker
            )
            // An InterruptedException thrown while waiting here or in the sleep below ends the run
            // instead of retrying.
            installSourceTracker.initialized.block(installSourceTracker.timeoutMillis)
            if (countBefore != pendingCount.get()) continue
          } catch (e: InterruptedException) {
            return
          }
          // report stays null only if building the exception failed, and then the loop retries at
          // once. A failed stack-trace copy still reports the exception, without the main thread's
          // frames.
          var report: Throwable? = null
          try {
            val thread = Looper.getMainLooper().thread
            val blocked = ThreadBlockedException(SqlPlaceholders.message())
            report = blocked
            try {
              blocked.stackTrace = thread.stackTrace
            } catch (e: Exception) {
            }
          } catch (e: Exception) {
          }
          if (report == null) continue
          try {
            val sessionId = (installSourceTracker.installSourceProvider as SessionIdProvider).currentId()
            installSourceTracker.analytics.track(
              ExceptionEvent(report, sessionId, true)
            )
            // Reports are therefore at least 20 seconds apart.
            Thread.sleep(20000L)
          } catch (e2: InterruptedException) {
            return
          }
        }
      }
      20 -> {
        val activity = target as GameListActivity
        val loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_up_1000)
        // The listener is set before startAnimation so that the end of the slide-up on the
        // leaderboard popup reaches AnimationEndListener.
        loadAnimation.setAnimationListener(AnimationEndListener(activity, 1))
        activity.binding.leaderboardPopup.startAnimation(loadAnimation)
      }
      21 -> {
        val wrapper = target as CallbackWrapper
        (wrapper.callback as BooleanConsumer).accept(false)
      }
      22 -> {
        MyTargetContentProvider.a(target as MyTargetContentProvider)
      }
      23 -> {
        StarsRatingView.a(target as StarsRatingView)
      }
      24 -> {
        g8_2.c(target as g8_2)
      }
      25 -> {
        h0_2.a(target as h0_2)
      }
      26 -> {
        o2_2.b(target as o2_2)
      }
      27 -> {
        (target as t4_2).q()
      }
      28 -> {
        (target as w2_2).a()
      }
      else -> {
        (target as w8_2).b()
      }
    }
  }

  /**
   * Joins every queued string, each followed by the separator, and stores the result under key.
   * Example: values a and b with separator ; give a;b; and an empty deque stores an empty string.
   */
  private fun persistJoinedStrings() {
    val target = target as StringSetSaveState
    // Locks the deque itself, so code that changes it under the same lock cannot alter it
    // mid-iteration; commit writes synchronously before the lock is released.
    synchronized(target.values as ArrayDeque<*>) {
      val editor = (target.preferences as SharedPreferences).edit()
      val key = target.key as String
      val sb = StringBuilder()
      for (value in target.values as ArrayDeque<String>) {
        sb.append(value)
        sb.append(target.separator as String)
      }
      editor.putString(key, sb.toString()).commit()
    }
  }
}
