package levels

typealias LevelEvent = events.LevelEvent
typealias LevelStart = progression.Start
typealias LevelComplete = progression.Complete
typealias LevelLose = progression.Fail
