package consent

typealias GdprEvent = events.GdprEvent
typealias CoppaEvent = events.CoppaEvent
