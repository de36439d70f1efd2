package data

typealias Downloaded = gamedata.Installed

typealias Downloading = gamedata.Downloading

typealias Pending = gamedata.Preparing
