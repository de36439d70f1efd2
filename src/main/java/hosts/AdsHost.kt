package hosts

typealias AdsHost = adhost.AdsHost
