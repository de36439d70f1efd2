/*
 * Both writes are Completables, so nothing runs until someone subscribes to them.
 */
package dao

import database.BannerEntry
import io.reactivex.rxjava3.core.Completable

/**
 * The banners table, which remote config replaces on each fetch.
 */
interface BannersDao {
    fun deleteAll(): Completable

    fun insertAll(banners: List<BannerEntry>): Completable
}
