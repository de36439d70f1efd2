// Stand-in for Firebase Analytics' connector internals (merged library code): told of each logged event with its parameters.
package analytics

import android.os.Bundle

fun interface BundleEventListener {
    fun onEvent(bundle: Bundle)
}
