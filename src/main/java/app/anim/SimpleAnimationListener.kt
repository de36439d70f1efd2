/*
 * Provides the same empty-bodied listener base as animations.AnimationAdapter, under another
 * package, so subclasses override only what they need.
 */
package app.anim

import android.view.animation.Animation

/** An AnimationListener whose callbacks do nothing until overridden. */
abstract class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
