package data

/** The games repository under the redesigned screens' names. */
typealias GameRepository = app.games2.GamesProvider

typealias GameRepositoryImpl = app.games2.GamesProvider
