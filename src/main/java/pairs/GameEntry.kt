package pairs

/**
 * A key and its value in the achievement tables; two entries with equal halves are equal, so a
 * pair of thresholds can be a map key.
 */
data class GameEntry(val first: Any?, val second: Any?)
