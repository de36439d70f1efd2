/*
 * Provides, as a no-argument function, the wrapped activity's default view-model creation extras,
 * and every value of kind, listed or not, yields the same result.
 */
package app.gamecontrol

import androidx.activity.ComponentActivity

/**
 * Supplies the owner's default view-model creation extras.
 */
class CreationExtrasSource(
    val owner: ComponentActivity,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> defaultViewModelCreationExtras
        1 -> defaultViewModelCreationExtras
        2 -> defaultViewModelCreationExtras
        3 -> defaultViewModelCreationExtras
        4 -> defaultViewModelCreationExtras
        else -> defaultViewModelCreationExtras
    }

    /**
     * Read from the owner on each access and not cached.
     */
    val defaultViewModelCreationExtras
        get() = owner.defaultViewModelCreationExtras
}
