package entity

typealias Banner = database.BannerEntry
