package games

typealias Game = app.games.Game

typealias GameConfig = app.model.GameConfig
