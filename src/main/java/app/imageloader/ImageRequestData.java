/*
 * Settings for one builder. uri and bitmapConfig are fixed, resourceId is always 0, and priority
 * stays mutable.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageRequestData {

  public final Uri uri;
  public final int resourceId;
  public final Bitmap.Config bitmapConfig;
  public int priority;
  
  public ImageRequestData(Uri uri, Bitmap.Config config) {
    this.uri = uri;
    this.resourceId = 0;
    this.bitmapConfig = config;
  }
}
