/*
 * onChanged forwards every value, null included, straight to block; kind is not consulted.
 */
package observers

import androidx.lifecycle.Observer

/**
 * A LiveData observer that hands each value to [block]; [kind] 1 is the only one in use.
 */
class FunctionObserver(val kind: Int, private val block: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        block(value)
    }
}
