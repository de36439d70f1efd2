package functions

/**
 * A supplier: of the ad event info for a listener, or of the banner container for the ad manager.
 */
typealias AdNetworkConfig = () -> Any?
