/*
 * Provides a base type for entries that also serve as list events.
 */
package app.common

import events.ListEvent

abstract class BaseEntry : ListEvent
