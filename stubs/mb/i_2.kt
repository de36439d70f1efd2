// Stand-in for a merged library's item store (merged library code): what DispatchLambda kind 3 updates and publishes to.
package mb

import io.reactivex.rxjava3.subjects.PublishSubject

class i_2 {
    val items = ArrayList<vb.a_2>()
    val m: PublishSubject<Pair<kc.a_2?, vb.a_2>> = PublishSubject.create()

    fun c(list: List<vb.a_2>) {
        items.addAll(list)
    }
}

/** Maps each status to its branch: only kc.a_2.a publishes. */
object g_2 {
    @JvmField
    val `$SwitchMap$kc$a_2` = IntArray(kc.a_2.values().size).also { it[kc.a_2.a.ordinal] = 1 }
}
