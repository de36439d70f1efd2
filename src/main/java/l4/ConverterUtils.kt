package l4

import androidx.work.Constraints
import androidx.work.impl.model.WorkTypeConverters

/**
 * The merged work-row reader's trigger column, read with WorkManager's converter.
 */
object ConverterUtils {
    /** A NULL column holds no triggers. */
    fun byteArrayToContentUriTriggers(bytes: ByteArray?): Set<Constraints.ContentUriTrigger> =
        if (bytes == null) emptySet() else WorkTypeConverters.byteArrayToSetOfTriggers(bytes)
}
