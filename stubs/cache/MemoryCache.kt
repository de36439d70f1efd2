// Stand-in for an image loader's memory cache merged into the SDKs (merged library code): an LRU cache of the given size.
package cache

import android.util.LruCache

class MemoryCache(maxSize: Int) : LruCache<Any, Any>(maxSize)
