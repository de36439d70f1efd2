// Stand-in for a merged library's callback type (merged library code): what TaskRunner kind 21 hands false to.
package app.consumers

fun interface BooleanConsumer {
    fun accept(value: Boolean)
}
