package adflow

typealias AdRepository = adrepository.AdRepository
