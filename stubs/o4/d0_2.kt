// Stand-in for a merged library's call (merged library code): the call DispatchLambda's last kind fails on an IOException.
package o4

class d0_2 {
    var failed = false

    fun d() {
        failed = true
    }
}
