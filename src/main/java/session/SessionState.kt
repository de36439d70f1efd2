/*
 * Both counters start at zero and are changed by callers directly.
 */
package session

/**
 * The play time of one game screen: seconds counted by the ticker, and the offset it resumes from.
 */
class SessionState {
    var seconds = 0
    var offset = 0
}
