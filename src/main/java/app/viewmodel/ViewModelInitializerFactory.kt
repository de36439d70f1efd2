package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.j1_2

/**
 * Factory that creates view models with the given initializers. The last initializer
 * registered for the requested class decides the result.
 */
class ViewModelInitializerFactory(
    vararg val initializers: ViewModelInitializer<*>,
) : j1_2 {
    /**
     * Every initializer is checked, so when several match the class the last match wins, and a
     * match returning a non-ViewModel resets the result to null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> a(clazz: Class<T>, extras: MutableCreationExtras): T {
        var viewModel: ViewModel? = null
        initializers.forEach {
            if (it.clazz == clazz) {
                viewModel = it.initializer(extras) as? ViewModel
            }
        }

        // With no match, or a last match that is not a ViewModel, creation throws instead of
        // returning null.
        return (viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ${clazz.name}")) as T
    }

    /**
     * Creating without extras always throws, so callers must use the overload that takes extras.
     */
    override fun <T : ViewModel> b(clazz: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

}
