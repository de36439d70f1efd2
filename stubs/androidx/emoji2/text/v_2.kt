// Stand-in for Firebase Remote Config internals (not served here): the fetch settings BackgroundTask kind 1 stores.
package androidx.emoji2.text

/** [a] is the fetch timeout and [b] the minimum fetch interval, both in seconds. */
class v_2(@JvmField val a: Long, @JvmField val b: Long)
