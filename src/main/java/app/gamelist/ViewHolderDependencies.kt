package app.gamelist

/** What GameListAdapter2 is built with: GameListAdapter, which its view holders read. */
interface ViewHolderDependencies
