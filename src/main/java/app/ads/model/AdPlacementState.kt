package app.ads.model

typealias AdPlacementState = com.zalritro.games2020.ads.rules.model.AdInGameRule
