/*
 * Gives view holders the analytics, the icon URL registry and the current session holder.
 */
package app.gamelist

import analytics.Analytics
import games.cache.GameUrlRegistry

class GameListAdapter(
    val analytics: Analytics,
    val iconsProvider: GameUrlRegistry
) : ViewHolderDependencies {

    var listHolder: SessionHolder? = null
}
