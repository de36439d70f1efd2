/*
 * Supplies, as a no-argument function, either the activity's ViewModelStore or its default
 * ViewModelProvider.Factory, chosen by kind. Both properties read the owner on each access and
 * return the same object whatever the kind is, so only invoke makes the choice.
 */
package app.gamecontrol

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * Supplies either the owner's view-model store or its default view-model factory;
 * [kind] selects which.
 */
class ViewModelProviderSource(
    val owner: ComponentActivity,
    val kind: Int,
) : () -> Any {
    /**
     * Odd kinds 1 to 11 give the store and even kinds 0 to 12 give the factory. Any other value,
     * such as -1 or 13, falls back to the store.
     */
    override fun invoke(): Any = when (kind) {
        1 -> viewModelStore
        3 -> viewModelStore
        5 -> viewModelStore
        7 -> viewModelStore
        9 -> viewModelStore
        11 -> viewModelStore
        0 -> defaultViewModelProviderFactory
        2 -> defaultViewModelProviderFactory
        4 -> defaultViewModelProviderFactory
        6 -> defaultViewModelProviderFactory
        8 -> defaultViewModelProviderFactory
        10 -> defaultViewModelProviderFactory
        12 -> defaultViewModelProviderFactory
        else -> viewModelStore
    }

    /**
     * Every branch, including else, returns owner.viewModelStore.
     */
    val viewModelStore: ViewModelStore
        get() = when (kind) {
            1 -> owner.viewModelStore
            3 -> owner.viewModelStore
            5 -> owner.viewModelStore
            7 -> owner.viewModelStore
            9 -> owner.viewModelStore
            11 -> owner.viewModelStore
            else -> owner.viewModelStore
        }

    /**
     * Every branch, including else, returns owner.defaultViewModelProviderFactory.
     */
    val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = when (kind) {
            0 -> owner.defaultViewModelProviderFactory
            2 -> owner.defaultViewModelProviderFactory
            4 -> owner.defaultViewModelProviderFactory
            6 -> owner.defaultViewModelProviderFactory
            8 -> owner.defaultViewModelProviderFactory
            10 -> owner.defaultViewModelProviderFactory
            else -> owner.defaultViewModelProviderFactory
        }
}
