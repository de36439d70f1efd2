/*
 * Makes the events package's purchase event reachable from the analytics events package.
 */
package analytics.events

typealias PurchaseEvent = events.PurchaseEvent
