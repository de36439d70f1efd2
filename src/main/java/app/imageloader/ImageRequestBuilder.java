/*
 * Builds an image request for one URI and loads it into an ImageView on the main thread. With no
 * source, into() resets the view to the placeholder. On a memory-cache hit for the request's key
 * it shows the bitmap at once. Otherwise it shows the placeholder and submits an ImageViewAction
 * to the PicassoLoader. createRequest stamps each request with an id from a shared counter and the
 * start time, and sets priority to 2 when it is left at 0.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.config.AdConfigFactory;
import app.gamelist.StatsHolder;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageRequestBuilder {

  /**
   * Shared by every builder, so ids rise across all requests: getAndIncrement hands out 0, then 1,
   * then 2.
   */
  public static final AtomicInteger requestCounter = new AtomicInteger();
  public final ImageRequestData requestData;
  public final PicassoLoader loader;
  public int placeholderResId;
  public int errorResId;

  public ImageRequestBuilder(PicassoLoader loader, Uri uri) {
    Objects.requireNonNull(loader);
    this.loader = loader;
    requestData = new ImageRequestData(uri, null);
  }

  public final ImageRequest createRequest(long startTimeNanos) {
    int id = requestCounter.getAndIncrement();
    ImageRequestData data = this.requestData;
    // A priority left at 0 is written back into requestData as 2, so later requests from this
    // builder also get 2.
    if (data.priority == 0)
      data.priority = 2;

    ImageRequest request;
    data = this.requestData;
    request = new ImageRequest(data.uri, data.resourceId,
                               0, 0,
                                data.bitmapConfig, data.priority);
    request.id = id;
    request.timestamp = startTimeNanos;
    PicassoLoader loader = this.loader;
    if (loader.loggingEnabled) {
      RequestUtils.log("Main", "created", request.getLogName(), request.toString());
    }
    AdConfigFactory factory = (AdConfigFactory) loader.adConfig;
    factory.getClass();
    return request;
  }

  public final void into(ImageView target, StatsHolder statsHolder) {
    long startTime = System.nanoTime();
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      throw new IllegalStateException("Method call should happen from the main thread.");
    }

    if (target == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }

    ImageRequestData data = this.requestData;
    // A builder made with a null URI lands here, since ImageRequestData always sets resourceId to
    // 0.
    if (data.uri == null && data.resourceId == 0) {
      // No data sources, cancel existing request
      this.loader.cancelExistingRequest(target);
      int placeholderResId = this.placeholderResId;
      // With placeholderResId 0 the drawable is null, which clears the view.
      Drawable placeholder = placeholderResId != 0 ? this.loader.context.getDrawable(placeholderResId) : null;
      target.setImageDrawable(placeholder);
      if (target.getDrawable() instanceof Animatable)
          ((Animatable)target.getDrawable()).start();
      return;
    }

    ImageRequest request = createRequest(startTime);
    StringBuilder builder = RequestUtils.stringBuilder;
    // RequestUtils.stringBuilder is one shared static buffer; its length is reset to 0 right after
    // the key is built so the next caller starts empty.
    String cacheKey = RequestUtils.buildKey(request, builder);
    builder.setLength(0);

    Bitmap cachedBitmap = this.loader.getBitmapFromCache(cacheKey);
    // A memory hit cancels any pending request for this view and sets the bitmap straight away,
    // with no placeholder step.
    if (cachedBitmap != null) {
      this.loader.cancelExistingRequest(target);
        Context context = this.loader.context;
        LoadedFrom from = LoadedFrom.MEMORY;
        BitmapUtils.setBitmap(target, context, cachedBitmap, from, false,
                            this.loader.indicatorEnabled);
        if (this.loader.loggingEnabled) {
          RequestUtils.log("Main",
                  "completed", request.getLogName(),
                  "from " + from);
        }

        if (statsHolder != null) {
          // No load follows a memory hit, so the item's icon progress is hidden here.
          statsHolder.stats.iconProgress.setVisibility(View.GONE);
        }
        return;
      }

    int imagePlaceholder = this.placeholderResId;
    Drawable placeholder = imagePlaceholder != 0 ? this.loader.context.getDrawable(imagePlaceholder) : null;
    target.setImageDrawable(placeholder);
    // An animated placeholder starts running while the load is pending.
    if (target.getDrawable() instanceof Animatable)
      ((Animatable)target.getDrawable()).start();

    ImageAction action = new ImageViewAction(this.loader, target,
            request, this.errorResId, cacheKey, statsHolder);
    PicassoLoader loader = this.loader;
    // The action takes the cache key and statsHolder, which may be null, along to the loader.
    loader.submit(action);
  }
}
