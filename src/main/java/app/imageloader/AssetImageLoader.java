/*
 * canHandle accepts a file-scheme URI whose first path segment is android_asset. load cuts the
 * fixed prefix and opens the rest through an AssetManager fetched once under a lock. It wraps the
 * stream as a BufferedSource marked LoadedFrom.DISK.
 */
package app.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import app.holder.SignalProviderBase;
import app.io.BufferedSource;
import app.result.RequestResult;

import java.io.InputStream;

// Loads images from "file:///android_asset/..." URIs.
public final class AssetImageLoader extends RequestHandler {

  public final Object lock;
  public final Context context;
  public AssetManager assetManager;

  public AssetImageLoader(Context context) {

    this.lock = new Object();
    this.context = context;
  }

  @Override
  public final boolean canHandle(ImageRequest requestData) {
    Uri uri = requestData.uri;
    return "file".equals(uri.getScheme()) &&
            !uri.getPathSegments().isEmpty() &&
            "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override
  public final RequestResult load(ImageRequest requestData, int networkPolicy) {

    // The AssetManager is fetched on first load rather than in the constructor; the lock keeps
    // concurrent first loads from each fetching it.
    if (assetManager == null) {
      synchronized (lock) {
        if (assetManager == null)
          assetManager = context.getAssets();
      }
    }

    InputStream is = null;
    try {
      is = assetManager.open(requestData.uri.toString().substring("file:///android_asset/".length()));
    } catch (Throwable th2) {
      // Checked exceptions such as IOException from open pass through unwrapped, though load
      // declares none.
      throw rethrow(th2);
    }

    BufferedSource source = SignalProviderBase.fromStream(is);
    return new RequestResult(source, LoadedFrom.DISK);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
    // The cast to T is erased at run time, so the original throwable escapes as is.
    throw (T) th;
  }
}
