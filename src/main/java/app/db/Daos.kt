package app.db

typealias GamesDao = dao.GamesDao
typealias BannersDao = dao.BannersDao
