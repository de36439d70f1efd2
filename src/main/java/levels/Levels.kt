/*
 * Level-event names that resolve to the progression status classes.
 */
package levels

typealias LevelStart = progression.Start
typealias LevelComplete = progression.Complete
typealias LevelLose = progression.Fail
