/*
 * Lets a subclass handle just one animation callback by giving all three listener methods empty
 * bodies.
 */
package animations

import android.view.animation.Animation

/**
 * An AnimationListener that does nothing, so a subclass overrides only the callback it needs.
 */
abstract class AnimationAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
