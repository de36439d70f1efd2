package adresult

/**
 * The outcome of a rewarded ad request (adflow.RewardedAdResult, InterstitialFlow, PlacementCapped).
 */
interface AdResult
