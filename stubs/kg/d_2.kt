// Stand-in for kotlinx-coroutines-android's handler dispatcher internals (its handler is private): what DispatchLambda kind 9 removes a posted block from.
package kg

import android.os.Handler

class d_2(val b: Handler)
