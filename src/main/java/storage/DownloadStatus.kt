package storage

typealias DownloadStatus = gamedata.NotDownloaded
