// Stand-in for Play in-app review (served, but it needs the Play Store): the flow is granted and completes at once; launches are counted.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {
    /** How many review flows were launched, for tests. */
    @Volatile
    var launchedFlows = 0
        private set

    /**
     * Always succeeds, where Play's request can fail without the Play Store.
     */
    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> {
        launchedFlows++
        return Tasks.forResult(null)
    }
}

object ReviewManagerFactory {
    private val instances = WeakHashMap<Context, ReviewManager>()

    /** One manager per application context. */
    @JvmStatic
    fun create(context: Context): ReviewManager =
        synchronized(instances) { instances.getOrPut(context.applicationContext) { ReviewManager() } }
}
