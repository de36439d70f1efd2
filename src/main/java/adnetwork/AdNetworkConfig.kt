package adnetwork

typealias AdNetworkConfig = functions.AdNetworkConfig
