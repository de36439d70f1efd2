// Stand-in for ExoPlayer's media period internals (merged library code): loadable periods and their track groups.
package media

interface Loadable

fun interface LoadCallback {
    fun onContinueLoading(source: Loadable)
}

class TrackGroupInfo

class TrackGroupList(vararg groups: TrackGroupInfo?) {
    private val groups = groups.toList()
    val length: Int get() = groups.size

    fun get(index: Int): TrackGroupInfo? = groups[index]
}
