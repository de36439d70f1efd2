/*
 * Reads optional JSON fields as nullable values, checking isNull first, which is true both for a
 * missing key and for an explicit JSON null.
 */
package util

import org.json.JSONException
import org.json.JSONObject

/**
 * The int under [name], or null when the key is missing, null or not an int.
 */
fun optIntOrNull(name: String, json: JSONObject): Int? =
    if (json.isNull(name)) null else try {
        json.getInt(name)
    } catch (e: JSONException) {
        // getInt throws JSONException when the value cannot be read as an int, and that case
        // becomes null.
        null
    }

/**
 * The string under [name], or null when the key is missing or null.
 */
fun optStringOrNull(name: String, json: JSONObject): String? =
    if (json.isNull(name)) null else json.getString(name)
