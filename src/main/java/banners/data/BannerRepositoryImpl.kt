package banners.data

import android.database.Cursor
import callbacks.LambdaConsumer
import dao.BannersDao
import dao.BannersDaoImpl
import entity.Banner
import eventbus.EventBus
import java.util.Objects
import kotlin.jvm.internal.k_2
import q1.b0_2
import queries.QueryCallable

class BannerRepositoryImpl(
    private val bannersDao: BannersDao,
    private val eventBus: EventBus?,
) : BannerRepository {
    private val subject = nf.d_2<Unit>()

    private var banners: List<Banner>

    init {
        // Loads the current banners synchronously, then keeps them in sync with table changes.
        val daoImpl = bannersDao as BannersDaoImpl
        val query = b0_2.d(0, "SELECT * FROM banners ORDER BY position")
        val db = daoImpl.db
        db.b()
        val cursor: Cursor = k_2.C(db, query, false)
        val list = try {
            val gameIdIndex = nh.a_2.q(cursor, "gameId")
            val positionIndex = nh.a_2.q(cursor, "position")
            val imageUrlIndex = nh.a_2.q(cursor, "image_url")
            val result = ArrayList<Banner>(cursor.count)
            while (cursor.moveToNext()) {
                val gameId = if (cursor.isNull(gameIdIndex)) null else cursor.getString(gameIdIndex)
                val position = cursor.getInt(positionIndex)
                val imageUrl = if (cursor.isNull(imageUrlIndex)) null else cursor.getString(imageUrlIndex)
                result.add(Banner(gameId, position, imageUrl))
            }
            result
        } finally {
            cursor.close()
            query.release()
        }
        // This is set before observation starts, so getBanners() has data as soon as construction
        // finishes.
        banners = list

        val observeDao = this.bannersDao as BannersDaoImpl
        val observeQuery = b0_2.d(0, "SELECT * FROM banners ORDER BY position")
        val tables = arrayOf("banners")
        val callable = QueryCallable(8, observeDao, observeQuery)
        val tableChanges = s1.c_2.a(observeDao.db, tables, callable)
        val mapped = cf.x_2(tableChanges, BannerMapper.bannerListMapper, 0)
        val initial = banners
        Objects.requireNonNull(initial, "item is null")
        val just = ff.d_2(initial, 2)
        // The list already loaded is emitted first. Each later change to the banners table runs
        // the query again.
        val sources = arrayOf<oh.a_2<*>>(cf.t(just, 2), mapped)
        val scheduled = cf.c_2(sources).e(mf.e_2.b).a(te.c_2.a())
        val keySelector = w7.b_2.m
        Objects.requireNonNull(keySelector, "keySelector is null")
        val distinct = cf.l_2(scheduled, keySelector)
        val onNext = LambdaConsumer(this, 4)
        val onError = w7.b_2.q
        Objects.requireNonNull(onError, "onError is null")
        val onComplete = w7.b_2.o
        Objects.requireNonNull(onComplete, "onComplete is null")
        distinct.c(if_.c_2(onNext, onError, onComplete))
    }

    /**
     * Returns the current field. Construction ran a blocking query to fill it, so it is never
     * unset.
     */
    override fun getBanners(): List<Banner> = banners

    override fun observeBanners(): ue.g_2<Unit> {
        // Signals carry Unit only, so subscribers read the list through getBanners().
        return subject
    }
}
