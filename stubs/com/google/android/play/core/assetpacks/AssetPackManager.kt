// Stand-in for Play Asset Delivery (not served here): packs are delivered from the local folder named by the system property asset.packs.dir.
package com.google.android.play.core.assetpacks

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import java.util.WeakHashMap

interface AssetPackManager {
    fun registerListener(listener: AssetPackStateUpdateListener)

    fun unregisterListener(listener: AssetPackStateUpdateListener)

    fun fetch(packNames: List<String>): Task<AssetPackStates>

    fun cancel(packNames: List<String>): AssetPackStates

    fun removePack(packName: String): Task<Void?>

    fun getPackLocation(packName: String): AssetPackLocation?

    fun showCellularDataConfirmation(activity: Activity): Task<Int>
}

fun interface AssetPackStateUpdateListener {
    fun onStateUpdate(state: AssetPackState)
}

object AssetPackManagerFactory {
    private val instances = WeakHashMap<Context, LocalAssetPackManager>()

    /** One manager per application context. */
    @JvmStatic
    fun getInstance(context: Context): AssetPackManager = managerOf(context)

    internal fun managerOf(context: Context): LocalAssetPackManager =
        synchronized(instances) { instances.getOrPut(context.applicationContext) { LocalAssetPackManager(context.applicationContext) } }
}
