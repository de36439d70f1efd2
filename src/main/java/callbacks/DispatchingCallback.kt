/*
 * Routes callbacks from several libraries through one object: the kind field picks the handler,
 * and holder and payload are cast to the types that handler expects. Ad-loading callbacks forward
 * to fixed static methods. The task continuation either starts a Database fetch or records a
 * finished fetch's outcome in settings. SDK initialization starts interstitial loading.
 */
package callbacks

import android.app.Activity

import app.ads2.ApplovinAdManager

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.my.target.c3_2
import com.my.target.db_2
import com.my.target.e0_2
import com.my.target.f5_2
import com.my.target.j3_2
import com.my.target.k_2
import com.my.target.l_2
import com.my.target.m6_2
import com.my.target.nativeads.NativeAdLoader
import com.my.target.nativeads.NativeBannerAdLoader
import com.my.target.q2_2
import com.my.target.u2_2
import com.my.target.u6_2
import com.my.target.y2_2
import com.my.target.z0_2

import config.ThrottledException

import java.util.Date

/**
 * Holder and payload must match the casts in the branch that kind selects, or a ClassCastException
 * is thrown.
 */
class DispatchingCallback(@JvmField val kind: Int, @JvmField val holder: Any, @JvmField val payload: Any) :
  Continuation<Any?, Any?>,
  l_2.b_2, z0_2.a_2, e0_2.d_2,
  AppLovinSdk.SdkInitializationListener {

  override fun c() = m6_2.b(holder as m6_2, payload as k_2)

  /**
   * Kinds other than 5, 6 and 7, including 0, fall through to the y2_2 branch.
   */
  override fun a(ad: com.my.target.q_2, adInfo: com.my.target.m_2?): Unit = when (kind) {
    5 -> NativeAdLoader.a(holder as NativeAdLoader, payload as l_2, ad as u6_2, adInfo)
    6 -> NativeBannerAdLoader.a(holder as NativeBannerAdLoader, payload as l_2, ad as u6_2, adInfo)
    7 -> q2_2.b(holder as q2_2, payload as j3_2, ad as u2_2, adInfo)
    else -> y2_2.a(holder as y2_2, payload as f5_2, ad as c3_2, adInfo)
  }

  override fun a() = db_2.a(holder as db_2, payload as String)

  @Suppress("UNCHECKED_CAST")
  override fun then(task: Task<Any?>): Any? = when (kind) {
    0 -> (holder as Database).fetch(0L, task, payload as Map<String, String>)
    else -> {
      val database = holder as Database
      val timestamp = payload as Date
      with(database) {
        if (task.isSuccessful) {
          synchronized(settings.SETTINGS_LOCK) {
            // -1 is stored as the status of a successful fetch
            settings.preferences.edit()
                .putInt("last_fetch_status", -1)
                .putLong("last_fetch_time_in_millis", timestamp.time)
                .apply()
          }
        } else {
          val taskException: Exception? = task.exception
          // A failed task with no exception updates neither counter.
          if (taskException != null) {
            if (taskException is ThrottledException) {
              database.settings.incrementThrottledCount()
            } else {
              database.settings.incrementFailureCount()
            }
          }
        }
      }

      task
    }
  }

  /**
   * The flag is set before loading starts, so the manager already treats the SDK as ready. The
   * trailing Unit matches the listener's return type.
   */
  override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) = with(holder as ApplovinAdManager) {
    val activity = payload as Activity
    sdkInitialized = true
    loadInterstitial(activity)
    Unit
  }
}
