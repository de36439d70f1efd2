/*
 * Keeps an in-memory list of banner rows ordered by position and signals observers when that list
 * changes. The constructor reads the table synchronously, so getBanners has data right away. It
 * then follows Room's table-change stream and replaces the list on the main thread. observeBanners
 * only says that a change happened, and callers read the new list through getBanners. The DAO must
 * be a BannersDaoImpl, because its database is used directly.
 */
package banners.data

import adconfig.AdConfigFactory
import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import dao.BannersDao
import dao.BannersDaoImpl
import database.BannerEntry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Objects
import app.holder.TaskDispatcher

class BannerRepositoryImpl(
    private val bannersDao: BannersDao,
    private val adConfigFactory: AdConfigFactory?,
) : BannerRepository {
    /**
     * A PublishSubject does not replay, so subscribers see only changes made after they subscribe.
     */
    private val subject = PublishSubject.create<Unit>()

    private var banners: List<BannerEntry>

    init {
        // Loads the current banners synchronously, then keeps them in sync with table changes.
        val daoImpl = bannersDao as BannersDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM banners ORDER BY position", 0)
        val db = daoImpl.database
        // The first read blocks the constructing thread, which must not be inside a suspending
        // Room transaction.
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = androidx.room.util.query(db, query, false)
        val list = try {
            val gameIdIndex = getColumnIndexOrThrow(cursor, "gameId")
            val positionIndex = getColumnIndexOrThrow(cursor, "position")
            val imageUrlIndex = getColumnIndexOrThrow(cursor, "image_url")
            val result = ArrayList<BannerEntry>(cursor.count)
            while (cursor.moveToNext()) {
                // gameId and image_url may be null; position is always read as an int.
                val gameId = if (cursor.isNull(gameIdIndex)) null else cursor.getString(gameIdIndex)
                val position = cursor.getInt(positionIndex)
                val imageUrl = if (cursor.isNull(imageUrlIndex)) null else cursor.getString(imageUrlIndex)
                result.add(BannerEntry(gameId, position, imageUrl))
            }
            result
        } finally {
            cursor.close()
            query.release()
        }
        banners = list

        val observeDao = this.bannersDao as BannersDaoImpl
        val observeQuery = RoomSQLiteQuery.acquire("SELECT * FROM banners ORDER BY position", 0)
        val tables = arrayOf("banners")
        val callable = TaskDispatcher(8, observeDao, observeQuery)
        val tableChanges = RxRoom.createFlowable(observeDao.database, tables, callable)
        @Suppress("UNCHECKED_CAST")
        val mapped = tableChanges.map { BannerMapper.bannerListMapper.apply(it) as List<BannerEntry> }
        val initial = banners
        Objects.requireNonNull(initial, "item is null")
        // The initial list is emitted first, so distinctUntilChanged drops a first table read that
        // equals it.
        val just = Flowable.just(initial)
        // Queries run on the io scheduler, while the field is written and the subject signalled on
        // the main thread.
        val scheduled = Flowable.concat(just, mapped).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val distinct = scheduled.distinctUntilChanged()
        // Each new list replaces the field, then subscribers are signalled.
        distinct.subscribe {
            banners = it
            subject.onNext(Unit)
        }
    }

    override fun getBanners(): List<BannerEntry> = banners

    override fun observeBanners(): Observable<Unit> {
        return subject
    }
}
