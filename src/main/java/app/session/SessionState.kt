package app.session

typealias SessionState = session.SessionState
