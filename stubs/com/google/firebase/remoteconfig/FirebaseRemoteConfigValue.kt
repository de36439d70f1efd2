// Stand-in for Firebase Remote Config (not served here): one value with its source.
package com.google.firebase.remoteconfig

/** A static value (no default, nothing fetched) reads as "", 0 and false. */
class FirebaseRemoteConfigValue internal constructor(private val value: String, val source: Int) {
    private val isStatic get() = source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC

    /**
     * Firebase's asDouble and asByteArray are missing here.
     */
    fun asString(): String = value

    fun asLong(): Long = if (isStatic) 0L else value.toLongOrNull()
        ?: throw IllegalArgumentException("[Value: $value] cannot be converted to a long")

    fun asBoolean(): Boolean = if (isStatic) false else parseBoolean(value)
        ?: throw IllegalArgumentException("[Value: $value] cannot be interpreted as a boolean")

    internal companion object {
        private val TRUE = setOf("1", "true", "t", "yes", "y", "on")
        private val FALSE = setOf("0", "false", "f", "no", "n", "off", "")

        fun parseBoolean(value: String): Boolean? = when (value.lowercase()) {
            in TRUE -> true
            in FALSE -> false
            else -> null
        }
    }
}
