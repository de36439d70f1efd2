/*
 * Stores a list of ids as one comma-joined string under a single preferences key.
 */
package assetpacks

import android.content.Context

/**
 * The ids of the games the player opened (the "my games" list), most recent last, kept in the
 * app's private preferences.
 */
class AssetPackStorage(context: Context) {
    private val preferences = context.getSharedPreferences("recent_games", Context.MODE_PRIVATE)

    /**
     * Empty pieces are dropped, so an empty string or stray commas yield no blank ids; an id
     * containing a comma would come back split in two.
     */
    fun load(): List<String> = preferences.getString("ids", null)?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    fun save(ids: List<String>) {
        // apply() commits in memory at once and writes to disk in the background.
        preferences.edit().putString("ids", ids.joinToString(",")).apply()
    }
}
