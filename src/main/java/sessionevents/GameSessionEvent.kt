package sessionevents

typealias GameSessionEvent = session.GameSessionEvent
