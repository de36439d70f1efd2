/*
 * Holds image-loading counters and turns them into a StatsSnapshot. The counters cover cache hits
 * and misses, downloads, bitmap sizes, evictions and decode failures. A snapshot adds the LRU
 * cache's max size and current size and the wall-clock time. The constructor starts a background
 * "Picasso-Stats" HandlerThread and builds a StatsHandler on its looper.
 */
package app.imageloader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.LruCache;

import app.stats.StatsHandler;
import handler.CallbackHandler;

public final class StatsCollector {

  public long cacheHits;
  public long cacheMisses;
  public int decodeFailureCount;

  public final CallbackHandler cache;
  public final StatsHandler statsHandler;

  public long downloadCount;
  public long totalDownloadSize;
  public long averageDownloadSize;

  public long originalBitmapSize;

  public long transformedBitmapSize;
  public long averageOriginalBitmapSize;

  public int cachedBitmapCount;
  public int evictionCount;

  public StatsCollector(CallbackHandler cache) {

    this.cache = cache;
    HandlerThread statsThread = new HandlerThread("Picasso-Stats", Process.THREAD_PRIORITY_BACKGROUND);
    statsThread.start();

    // A bare message with no what or payload is sent once to this handler, 1000 ms after
    // construction.
    Handler statsHTimer = new ProviderBuilder(statsThread.getLooper(), 1);
    statsHTimer.sendMessageDelayed(statsHTimer.obtainMessage(), 1000);

    this.statsHandler = new StatsHandler(statsThread.getLooper(), this, 3);
  }

  public final StatsSnapshot createSnapshot() {
    // The cache's target must be an android.util.LruCache, or these casts throw.
    return new StatsSnapshot(((LruCache) this.cache.target).maxSize(),
            ((LruCache) this.cache.target).size(),
            cacheHits,
            cacheMisses,
            downloadCount,
            totalDownloadSize,
            originalBitmapSize,
            transformedBitmapSize,
            averageDownloadSize,
            averageOriginalBitmapSize,
            evictionCount,
            decodeFailureCount,
            cachedBitmapCount,
            System.currentTimeMillis());
  }
}
