// Stand-in for ExoPlayer's merging media period internals (merged library code): a period made of child periods, prepared once all are.
package handler

import media.LoadCallback
import media.Loadable
import media.TrackGroupList

class MergedPeriod(val periods: Array<SourcePeriod>, val callback: Callback) : Loadable {
    var pendingCount = periods.size
    var trackGroups: TrackGroupList? = null

    interface Callback : LoadCallback {
        fun onPrepared(period: MergedPeriod)
    }
}

class SourcePeriod(val trackGroups: TrackGroupList) : Loadable {
    var prepared = false

    fun ensurePrepared() {
        check(prepared) { "period not prepared" }
    }
}
