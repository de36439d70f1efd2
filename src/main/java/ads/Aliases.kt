package ads

typealias AdLoaderFactory = app.ads4.AdLoaderFactory
typealias AdHolder = app.ads4.AdHolder
typealias InterstitialFlow = adflow.InterstitialFlow
typealias PlacementCapped = adflow.PlacementCapped
