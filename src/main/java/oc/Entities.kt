package oc

typealias GameConfig = database.GameConfig
typealias RemoteContent = database.RemoteGameSettings
typealias RemoteUrl = database.RemoteGame
typealias GameInfo = database.GameInfo
typealias BannerEntry = database.BannerEntry
