package game

typealias Game = app.games.Game
