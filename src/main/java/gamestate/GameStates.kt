package gamestate

typealias DownloadingState = gamedata.Downloading

typealias EditingState = gamedata.EditMode
