package adflow

import adresult.AdResult

/**
 * The rewarded ad is being shown; the reward follows from its listener.
 */
class RewardedAdResult : AdResult

/**
 * No rewarded ad was ready (or no ad manager runs): nothing is shown.
 */
class InterstitialFlow : AdResult

/**
 * The placement has reached its cap: nothing is shown.
 */
class PlacementCapped : AdResult
