/*
 * Base for handlers that claim image requests through canHandle and then load them, with static
 * helpers for decode options. By default a handler has no retries and never asks to retry.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import app.result.RequestResult;

public abstract class RequestHandler {

  public static void calculateInSampleSize(int reqWidth, int reqHeight,
                                    int width, int height,
                                    BitmapFactory.Options options, ImageRequest request) {
    int sampleSize = 1;
    // Only downscales: when the image fits the requested size, inSampleSize stays 1. A zero
    // requested side is ignored, and the other side's ratio is used.
    if (height > reqHeight || width > reqWidth) {
      final int widthRatio;
      final int heightRatio;
      if (reqHeight == 0) {
        sampleSize = (int) Math.floor((float) width / (float) reqWidth);
      } else if (reqWidth == 0) {
        sampleSize = (int) Math.floor((float) height / (float) reqHeight);
      } else {
        heightRatio = (int) Math.floor((float) height / (float) reqHeight);
        widthRatio = (int) Math.floor((float) width / (float) reqWidth);
        // Example: 1000x500 into 200x200 gives a width ratio of 5 and a height ratio of 2.
        // centerInside picks 5 so both sides fit; otherwise 2 is used.
        if (request.centerInside) {
          sampleSize = Math.max(heightRatio, widthRatio);
        } else {
          sampleSize = Math.min(heightRatio, widthRatio);
        }
      }
    }
    options.inSampleSize = sampleSize;
    // Clears the bounds-only flag so the next decode with these options returns pixels.
    options.inJustDecodeBounds = false;
  }

  public static BitmapFactory.Options createBitmapOptions(ImageRequest data) {
    final boolean justBounds = data.hasSize();
    final Bitmap.Config config = data.config;
    final boolean hasConfig = config != null;
    final boolean shareable = data.shareable;
    // Options exist only when bounds are needed, a config is set or the request is shareable; in
    // any other case null is returned.
    BitmapFactory.Options options = null;
    if (justBounds || hasConfig || shareable) {
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = justBounds;
      options.inInputShareable = shareable;
      options.inPurgeable = shareable;
      if (hasConfig) {
        options.inPreferredConfig = config;
      }
    }
    return options;
  }

  public abstract boolean canHandle(ImageRequest requestData);

  public abstract RequestResult load(ImageRequest requestData, int networkPolicy);

  public int getRetryCount() {
    return 0;
  }

  public boolean shouldRetry(NetworkInfo info) {
    return false;
  }
}
