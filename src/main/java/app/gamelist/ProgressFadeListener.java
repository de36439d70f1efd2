/*
 * Animation listener for a progress overlay on a game item. At start it shows the circular
 * indicator and animates it back to 0. At end it hides the container, image and indicator and
 * makes the container fully transparent. Only then does it report the holder finished to the
 * ProgressItemAnimator.
 */
package app.gamelist;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.anim.SimpleAnimationListener;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressFadeListener extends SimpleAnimationListener {

  public final CircularProgressIndicator progressIndicator;
  public final FrameLayout container;
  public final ImageView imageView;
  public final ProgressItemAnimator animator;
  public final GameViewHolder holder;

  public ProgressFadeListener(CircularProgressIndicator progressIndicator, FrameLayout container,
                       ImageView imageView, ProgressItemAnimator animator,
                       GameViewHolder holder) {
    this.progressIndicator = progressIndicator;
    this.container = container;
    this.imageView = imageView;
    this.animator = animator;
    this.holder = holder;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    this.container.setVisibility(View.GONE);
    // Alpha 0 is set as well as GONE, so showing the container again also requires restoring its
    // alpha, or it stays invisible.
    this.container.setAlpha(0f);
    this.imageView.setVisibility(View.GONE);
    this.progressIndicator.setVisibility(View.GONE);
    // The animator is told only after the container, image and indicator are all hidden.
    this.animator.dispatchAnimationFinished(holder);
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    this.progressIndicator.setVisibility(View.VISIBLE);
    // With animate true, the indicator animates down to 0 instead of jumping there.
    this.progressIndicator.setProgressCompat(0, true);
  }
}
