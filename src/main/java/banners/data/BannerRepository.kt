package banners.data

import entity.Banner
import io.reactivex.rxjava3.core.Observable

/**
 * The promo banners of the game list, from the banners table.
 */
interface BannerRepository {
    fun getBanners(): List<Banner>

    /**
     * Signals each change of the banners; read them through getBanners().
     */
    fun observeBanners(): Observable<Unit>
}
