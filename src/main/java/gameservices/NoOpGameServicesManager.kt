package gameservices

typealias NoOpGameServicesManager = games.NoopGameEventListener
