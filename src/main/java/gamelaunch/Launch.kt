package gamelaunch

/** A game that opens at once. */
typealias ImmediateLaunch = gamedata.Installed

/** A game that waits (a download or preparation first): any state other than ImmediateLaunch. */
typealias DeferredLaunch = gamedata.GameState
