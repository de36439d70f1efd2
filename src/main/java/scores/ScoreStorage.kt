package scores

/** The play storage, whose int entries are the scores to flush to the leaderboard. */
typealias ScoreStorage = storage.GamePlayStorage
