package banners.data

import io.reactivex.rxjava3.core.Observable
import database.BannerEntry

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
