package app.install

/**
 * The main-thread watchdog as the component binds it.
 */
interface InstallSourceListener
