/*
 * Listeners run synchronously on the publishing thread, in the order they were added. The
 * copy-on-write list lets a listener be added during publish without disturbing the iteration
 * under way.
 */
package config

import configevents.Event
import configevents.EventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bus on which remote config publishes its updates to the parts that keep a copy.
 */
class RemoteConfigUpdates {
    val listeners: MutableList<EventListener> = CopyOnWriteArrayList()

    fun addListener(listener: EventListener) {
        listeners.add(listener)
    }

    fun publish(event: Event) {
        listeners.forEach { it.onEvent(event) }
    }
}
