package features

/** The feature switches the game list is built with. */
typealias FeaturesClickListener = FeatureFlags
