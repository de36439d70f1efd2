package app.ads4

import adprovider.AdProvider
import functions.AdNetworkConfig
import logging.Logger

/**
 * Subclasses supply the AdNetworkConfig through createSupplier and share this logger.
 */
abstract class AdLoaderFactory(val logger: Logger) : AdProvider {
    abstract fun createSupplier(): AdNetworkConfig
}
