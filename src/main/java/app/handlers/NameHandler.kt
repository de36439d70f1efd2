/*
 * A single-method callback, usable as a lambda, that receives each name but none of the values.
 */
package app.handlers

/**
 * Receives the names that a flow of (name, value) pairs carries.
 */
fun interface NameHandler {
    fun onName(name: String)
}
