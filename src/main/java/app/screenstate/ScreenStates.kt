package app.screenstate

typealias ScreenState = viewmodel.ScreenState
typealias LoadingState = viewmodel.LoadingState
typealias ContentState = viewmodel.ContentState
typealias FailedState = viewmodel.FailedState
