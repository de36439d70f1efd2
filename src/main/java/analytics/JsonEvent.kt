package analytics

/**
 * An event whose data is a JSON text: the custom event.
 */
typealias JsonEvent = CustomEvent
