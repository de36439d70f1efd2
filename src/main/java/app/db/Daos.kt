package app.db

typealias GamesDao = dao.GamesDao
typealias BannersDao = dao.BannersDao
typealias GamesDao_Impl = dao.GamesDaoImpl
