/*
 * Complete and Fail compare by score as data classes, while each Start is a distinct instance.
 */
package progression

/**
 * Where a level stands: started, completed or failed, the last two with a score.
 */
sealed class LevelStatus

class Start : LevelStatus()

data class Complete(val score: Int?) : LevelStatus()

data class Fail(val score: Int?) : LevelStatus()
