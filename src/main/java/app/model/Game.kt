package app.model

typealias Game = app.games.Game
