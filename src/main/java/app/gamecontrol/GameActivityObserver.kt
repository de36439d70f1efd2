package app.gamecontrol

/**
 * The game screen's observers are GameSignalHandler kinds.
 */
typealias GameActivityObserver = GameSignalHandler
