package nc

typealias ConfigDao = dao.GamesDaoImpl
typealias BannersDatabase = dao.BannersDaoImpl
