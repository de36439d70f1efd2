// Stand-in for Play Asset Delivery (not served here): test-only hooks of the local delivery.
package com.google.android.play.core.assetpacks

import android.content.Context

/** Packs are read from the folder named by the system property [DIR_PROPERTY]. */
object AssetPackTestControl {
    const val DIR_PROPERTY = LocalAssetPackManager.DIR_PROPERTY

    /** While set, fetched packs wait for Wi-Fi and need the cellular-data confirmation. */
    @JvmStatic
    fun setRequiresWifi(context: Context, required: Boolean) {
        AssetPackManagerFactory.managerOf(context).requiresWifi = required
    }

    /** Answers the shown confirmation: RESULT_OK resumes the waiting packs, RESULT_CANCELED keeps them waiting. */
    @JvmStatic
    fun answerCellularDataConfirmation(context: Context, accepted: Boolean) {
        AssetPackManagerFactory.managerOf(context).answerConfirmation(accepted)
    }
}
