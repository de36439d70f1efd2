package features

typealias FeaturesClickListener = app.features.FeaturesClickListener

