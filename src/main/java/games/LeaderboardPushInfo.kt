/*
 * Immutable value holding title and subtitle resource ids, an icon resource or URL, and optional
 * extra info.
 */
package games

import com.zalritro.games2020.two.player.offline.games.R

data class LeaderboardPushInfo(
    val title: Int,
    val subtitle: Int = R.string.check_your_leaderboard,
    val iconRes: Int,
    val iconUrl: String?,
    val info: Any? = null,
)
