// Stand-in for the GameAnalytics SDK (not served): its setting tasks, connectivity receiver, lifecycle callbacks and enums; the settings are not kept.
package l3

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** A boolean setting of the given kind. */
class e_2(val value: Boolean, val kind: Int) : Runnable {
    override fun run() {}
}

/** A string setting of the given kind. */
class f_2(val value: String, val kind: Int, val flags: Int) : Runnable {
    override fun run() {}
}

/** An optional string setting of the given kind. */
class o_2(val value: String?, val kind: Int) : Runnable {
    override fun run() {}
}

/** Connectivity changes; the stand-in sends nothing, so it has nothing to resume. */
class b_2 : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

/** Session start and end by activity; the stand-in keeps no session. */
class c_2(val receiver: BroadcastReceiver, val kind: Int) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** Progression status. */
enum class d_2 { Start, Complete, Fail }

/** Error severity. */
enum class a_2 { Error }
