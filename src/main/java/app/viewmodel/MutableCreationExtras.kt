/*
 * Builds CreationExtras whose map starts with every entry of initialExtras, empty by default.
 */
package app.viewmodel

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtrasDefaults.Empty
) : CreationExtras() {
    init {
        extras.putAll(initialExtras.extras)
    }
}
