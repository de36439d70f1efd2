/*
 * Tracks the most recently created or resumed activity through application-wide lifecycle
 * callbacks, which construction registers at once. The activity is held weakly, so a finished
 * screen can still be garbage-collected. currentActivity returns null before any activity arrives,
 * after the tracked one is destroyed, or once it has been collected.
 */
package activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the resumed activity of the app, for code that needs one outside a screen.
 */
class ActivityProvider(context: Context) : Application.ActivityLifecycleCallbacks {
    private var current: WeakReference<Activity>? = null

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun currentActivity(): Activity? = current?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference only when the destroyed activity is the tracked one, so a newer
        // screen's reference survives an older screen's destruction.
        if (current?.get() === activity) current = null
    }
}
