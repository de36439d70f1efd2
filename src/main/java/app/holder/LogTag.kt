/*
 * Holds an immutable pair: a tag string and an optional value.
 */
package app.holder

class LogTag(val tag: String, val value: String?)
