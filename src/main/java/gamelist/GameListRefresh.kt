package gamelist

/**
 * Republishes the all-games list after a card changed in place (GamesProvider.notifySubjects).
 */
typealias GameListRefresh = app.gamelist.GameListPlaceholder
