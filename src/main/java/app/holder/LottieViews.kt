package app.holder

import com.airbnb.lottie.LottieAnimationView

/**
 * The view's setCacheComposition flag, which Lottie keeps private; kind 1 chooses the cache key
 * by it.
 */
val LottieAnimationView.cacheComposition: Boolean
    get() = LottieAnimationView::class.java.getDeclaredField("cacheComposition")
        .apply { isAccessible = true }
        .getBoolean(this)
