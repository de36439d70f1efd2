/*
 * Adapts a two-argument Kotlin function to BiConsumer, discarding the function's return value.
 */
package app.settings

import java.util.function.BiConsumer

class BiConsumerWrapper(
    val function: (Any?, Any?) -> Any?
) : BiConsumer<Any?, Any?> {
    override fun accept(arg1: Any?, arg2: Any?) {
        this.function.invoke(arg1, arg2)
    }
}
