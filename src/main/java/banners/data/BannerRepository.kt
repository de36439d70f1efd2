/*
 * Contract for the game list's promo banners: a synchronous read, plus a change stream that
 * carries no data.
 */
package banners.data

import database.BannerEntry
import io.reactivex.rxjava3.core.Observable

/**
 * The promo banners of the game list, from the banners table.
 */
interface BannerRepository {
    fun getBanners(): List<BannerEntry>

    /**
     * Signals each change of the banners; read them through getBanners().
     */
    fun observeBanners(): Observable<Unit>
}
