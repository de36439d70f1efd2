package app.session

typealias SessionIdProvider = device.SessionIdProvider
