package games.cache

/**
 * Where the server-hosted games' versions are kept; PreferenceGameVersionCache is the one kept.
 */
interface GameVersionCache
