package gamestatus

typealias GameStatus = gamedata.GameState

typealias Downloaded = gamedata.Installed

/** isUpdate is whether a version is installed already. */
typealias DownloadRequired = gamedata.NotDownloaded
