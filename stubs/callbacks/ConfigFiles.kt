// Stand-in for Firebase Remote Config internals (not served here): the config file a fetch is written to (BackgroundTask kind 2).
package callbacks

import android.content.Context
import org.json.JSONObject

/** The file in the app's files directory that holds one set of config values. */
class ConfigStorageClient(val context: Context, val fileName: String)

class ConfigFetchHolder(val storageClient: ConfigStorageClient)

/** A set of config values; its text is the JSON written to the file. */
class ConfigData(val values: JSONObject) {
    override fun toString() = values.toString()
}
