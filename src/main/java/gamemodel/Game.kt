package gamemodel

typealias Game = app.games.Game
