package app.ads2

/**
 * An ad action the ad manager hands to a listener: reload, failure or loaded.
 */
typealias AdActionLambda = () -> Unit
