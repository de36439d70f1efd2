package adconfig

/**
 * A server-hosted game from remote config: the version and zip URL to download.
 */
data class AdLibraryEntry(val gameName: String, val version: Int, val url: String)
