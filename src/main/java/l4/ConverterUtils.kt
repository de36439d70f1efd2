package l4

import androidx.work.Constraints
import androidx.work.impl.model.WorkTypeConverters

/**
 * WorkManager's column converters under the name the merged work-row reader calls.
 */
object ConverterUtils {
    fun intToState(value: Int) = WorkTypeConverters.intToState(value)

    fun intToBackoffPolicy(value: Int) = WorkTypeConverters.intToBackoffPolicy(value)

    fun intToNetworkType(value: Int) = WorkTypeConverters.intToNetworkType(value)

    /** A NULL column holds no triggers. */
    fun byteArrayToContentUriTriggers(bytes: ByteArray?): Set<Constraints.ContentUriTrigger> =
        if (bytes == null) emptySet() else WorkTypeConverters.byteArrayToSetOfTriggers(bytes)
}
