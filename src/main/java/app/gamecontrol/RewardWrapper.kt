/*
 * Holds a reward type string as a value compared by content.
 */
package app.gamecontrol

data class RewardWrapper(val rewardType: String)
