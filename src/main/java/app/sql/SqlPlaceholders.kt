/*
 * Holds the fixed message text that the watchdog's report uses.
 */
package app.sql

/**
 * Texts of the reports the main-thread watchdog sends.
 */
object SqlPlaceholders {
    fun message(): String = "Application Not Responding for at least 3000 ms."
}
