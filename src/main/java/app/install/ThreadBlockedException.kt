package app.install

/**
 * The main thread did not answer the watchdog in time; reported as ANR.
 */
class ThreadBlockedException(message: String) : Exception(message)
