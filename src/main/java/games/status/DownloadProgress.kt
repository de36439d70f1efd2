package games.status

typealias DownloadProgress = gamedata.Downloading
