package entity

typealias GameInfo = games.info.GameInfo2
