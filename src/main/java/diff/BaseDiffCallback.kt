/*
 * Base for DiffUtil callbacks over two list snapshots; contents are compared with equals, so
 * data-class items compare field by field.
 */
package diff

import androidx.recyclerview.widget.DiffUtil

/**
 * List sizes and content equality come from the two lists; subclasses tell which items are the
 * same and what changed.
 */
abstract class BaseDiffCallback(private val oldItems: List<*>, private val newItems: List<*>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
