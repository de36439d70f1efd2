// Stand-in for Play Asset Delivery (not served here): the state of a pack as the listeners get it.
package com.google.android.play.core.assetpacks

/**
 * The library's transferProgressPercentage, updateAvailability and version-tag getters are
 * missing.
 */
abstract class AssetPackState {
    abstract fun name(): String

    abstract fun status(): Int

    abstract fun errorCode(): Int

    abstract fun bytesDownloaded(): Long

    abstract fun totalBytesToDownload(): Long
}

/** The concrete state, under its obfuscated name; [a] builds one. */
class bn private constructor(
    private val name: String,
    private val status: Int,
    private val errorCode: Int,
    private val bytesDownloaded: Long,
    private val totalBytesToDownload: Long
) : AssetPackState() {
    override fun name() = name
    override fun status() = status
    override fun errorCode() = errorCode
    override fun bytesDownloaded() = bytesDownloaded
    override fun totalBytesToDownload() = totalBytesToDownload

    override fun toString() = "AssetPackState(name=$name, status=$status, errorCode=$errorCode, " +
        "bytesDownloaded=$bytesDownloaded, totalBytesToDownload=$totalBytesToDownload)"

    companion object {
        /** The last four values (transfer progress, update availability, version tags) are not kept. */
        @JvmStatic
        fun a(
            name: String, status: Int, errorCode: Int, bytesDownloaded: Long, totalBytesToDownload: Long,
            transferProgress: Double, updateAvailability: Int, availableVersionTag: String, installedVersionTag: String
        ): AssetPackState = bn(name, status, errorCode, bytesDownloaded, totalBytesToDownload)
    }
}

class AssetPackStates(private val totalBytes: Long, private val packStates: Map<String, AssetPackState>) {
    fun totalBytes() = totalBytes

    fun packStates() = packStates
}

/**
 * packStorageMethod is missing, and assetsPath is never null, unlike Play's for APK-stored packs.
 */
class AssetPackLocation(private val path: String, private val assetsPath: String) {
    fun path() = path

    fun assetsPath() = assetsPath
}
