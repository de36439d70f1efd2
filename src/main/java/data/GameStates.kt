package data

typealias Downloading = gamedata.Downloading

