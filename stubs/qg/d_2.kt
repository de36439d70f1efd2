// Stand-in for a merged coroutines internal (merged library code): the receiver DispatchLambda kind 10 hands its argument to.
package qg

class d_2 {
    val received = ArrayList<Any?>()

    fun e(value: Any?) {
        received += value
    }
}
