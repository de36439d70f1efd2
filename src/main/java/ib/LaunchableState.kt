package ib

/** A game that opens at once: any other state is deferred. */
typealias LaunchableState = gamedata.Installed
