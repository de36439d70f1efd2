package adprovider

/**
 * The banner ad delegate of a screen (app.ads4.AdLoaderFactory).
 */
interface AdProvider
