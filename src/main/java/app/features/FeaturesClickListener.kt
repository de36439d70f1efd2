package app.features

/**
 * What the game list's feature buttons report to; the list screen and its view model only hold it.
 */
class FeaturesClickListener
