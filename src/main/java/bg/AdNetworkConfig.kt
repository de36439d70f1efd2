package bg

typealias AdNetworkConfig = functions.AdNetworkConfig
