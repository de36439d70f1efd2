package ga

typealias AdPlacementState = com.zalritro.games2020.ads.rules.model.AdInGameRule
