package oc

typealias GameConfig = database.GameConfig
typealias GameInfo = database.GameInfo
typealias BannerEntry = database.BannerEntry
