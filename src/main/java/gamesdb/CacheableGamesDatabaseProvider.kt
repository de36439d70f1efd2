package gamesdb

typealias CacheableGamesDatabaseProvider = database.GamesStorage
