package app.ads4

import adrepository.AdRepository
import functions.AdNetworkConfig
import logging.Logger

/**
 * Subclasses supply the AdNetworkConfig through createSupplier and share this logger.
 */
abstract class AdHolder(val logger: Logger) : AdRepository {
    abstract fun createSupplier(): AdNetworkConfig
}
