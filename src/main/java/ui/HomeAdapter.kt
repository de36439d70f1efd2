package ui

/** The games list adapter under the redesigned home's name. */
typealias HomeAdapter = app.gamelist.GameListAdapter2
