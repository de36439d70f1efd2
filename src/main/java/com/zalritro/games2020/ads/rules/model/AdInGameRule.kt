/*
 * Carries one set of ad timing rules and moves it across an Android Parcel as a flat run of eight
 * ints. writeToParcel turns the boolean into 1 or 0 and each unset each-N field into -999, and
 * CREATOR reads the same eight slots back in the same order to rebuild the rule.
 */
package com.zalritro.games2020.ads.rules.model

import android.os.Parcel
import android.os.Parcelable

import util.readNullableInt

/**
 * Ad rule fields with their defaults. The four each-N fields are nullable, and null marks a rule
 * that is not set.
 */
data class AdInGameRule(
        val hasRewardedVideo: Boolean = false,
        val eachNSeconds: Int? = null,
        val eachNLevels: Int? = null,
        val eachNScores: Int? = null,
        val minimumLevel: Int = 0,
        val minimumTimePlayedInGameSec: Int = 0,
        val gameFinishedAd: Int = 20000,
        val jsPopupEachNSeconds: Int? = null,
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Read back as readInt() != 0, so any nonzero value restores true.
        dest.writeInt(if (hasRewardedVideo) 1 else 0)
        // -999 stands for a missing value
        dest.writeInt(eachNSeconds ?: -999)
        dest.writeInt(eachNLevels ?: -999)
        dest.writeInt(eachNScores ?: -999)
        dest.writeInt(minimumLevel)
        dest.writeInt(minimumTimePlayedInGameSec)
        dest.writeInt(gameFinishedAd)
        dest.writeInt(jsPopupEachNSeconds ?: -999)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdInGameRule>  {
            override fun newArray(size: Int): Array<AdInGameRule?> {
                return arrayOfNulls(size)
            }
            override fun createFromParcel(source: Parcel): AdInGameRule  {
                // Parcel reads are positional, so these arguments must stay in the order of
                // writeToParcel, or every later field is shifted.
                return AdInGameRule(
                        hasRewardedVideo = source.readInt() != 0,
                        eachNSeconds = source.readNullableInt(),
                        eachNLevels = source.readNullableInt(),
                        eachNScores = source.readNullableInt(),
                        minimumLevel = source.readInt(),
                        minimumTimePlayedInGameSec = source.readInt(),
                        gameFinishedAd = source.readInt(),
                        jsPopupEachNSeconds = source.readNullableInt(),
                )
            }

        }
    }
}
