package rc

/**
 * The store the app was installed from, reported with crashes and main-thread blocks.
 */
interface InstallSourceProvider {
    /**
     * The installer's package name, or null when the app was not installed by a store.
     */
    fun currentId(): String?
}
