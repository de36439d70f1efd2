package fa

typealias AdRepository = adrepository.AdRepository
