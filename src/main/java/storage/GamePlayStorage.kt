/*
 * Exposes the raw SharedPreferences, so readers such as the leaderboard scan its entries directly,
 * beside a Flow of ids.
 */
package storage

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow

/**
 * What is kept of play: the highest completed level per game id, and the ids of games whose
 * downloaded version has just been stored.
 */
interface GamePlayStorage {
    val preferences: SharedPreferences

    val downloadedGameIds: Flow<String>
}
