/*
 * A closed set of three screen states, so a when over them can be exhaustive.
 */
package viewmodel

/**
 * What a screen shows: loading, its content, or a failure it can retry.
 */
sealed class ScreenState

class LoadingState : ScreenState()

class ContentState(val content: Any) : ScreenState()

class FailedState : ScreenState()
