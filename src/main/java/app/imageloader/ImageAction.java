/*
 * Base for one image load. It holds the loader, request, cache key, memory policy and a weak
 * reference to the target, and subclasses react through onStart, onBitmapLoaded and onError.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class ImageAction {

  public final PicassoLoader loader;
  public final ImageRequest requestData;
  public final ActionReference targetRef;
  public final int placeholderResId;
  public final int errorResId;
  public final boolean noFade;
  public final int memoryPolicy;
  public boolean cancelled;

  public boolean released;

  public final String key;
  public final Object tag;
  public final Drawable placeholder;

  public ImageAction(PicassoLoader loader, Object target, ImageRequest data, int policy,
              String key) {
    this.loader = loader;
    this.requestData = data;
    // The target is held weakly and registered on the loader's reference queue, so a collected
    // target can be traced back to this action.
    this.targetRef = target == null ? null : new ActionReference(this, target, loader.referenceQueue);
    this.errorResId = 0;
    this.noFade = false;
    this.placeholderResId = 0;
    this.memoryPolicy = policy;
    this.placeholder = null;
    this.key = key;
    // The action is its own tag. Placeholder, error resource and noFade are fixed at their empty
    // defaults.
    this.tag = this;
  }

  public abstract void onStart();

  public abstract void onBitmapLoaded(Bitmap bitmap, LoadedFrom from);

  public abstract void onError(Exception exception);

  public Object getTarget() {
    ActionReference target = this.targetRef;
    // Null when no target was given or the target has already been collected.
    return target == null ? null : target.get();
  }
}
