package features

typealias FeaturesClickListener = app.features.FeaturesClickListener

typealias OnFeaturesClickListener = app.features.FeaturesClickListener
