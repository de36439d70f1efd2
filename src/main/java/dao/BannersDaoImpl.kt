/*
 * insertAll and deleteAll return cold Completables, so the SQL runs only on subscription. The
 * insert adapter and the delete statement are built with the DAO and shared by every call.
 */
package dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.holder.TaskDispatcher
import database.BannerEntry
import io.reactivex.rxjava3.core.Completable

/**
 * What Room would generate for [BannersDao]. The insert runs as TaskDispatcher kind 7 and the rows
 * are read by kind 8.
 */
class BannersDaoImpl(@JvmField val database: RoomDatabase) : BannersDao {
    @JvmField
    val insertAdapter = object : EntityInsertionAdapter<BannerEntry>(database) {
        // With INSERT OR REPLACE, a row that clashes with an existing one on a unique key replaces
        // it instead of failing.
        override fun createQuery() = "INSERT OR REPLACE INTO `banners` (`gameId`,`position`,`image_url`) VALUES (?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: BannerEntry) {
            // Indexes are 1-based and follow the column order of the query above.
            statement.bindNullable(1, entity.gameId)
            statement.bindLong(2, entity.position.toLong())
            statement.bindNullable(3, entity.imageUrl)
        }
    }

    private val deleteAllStatement = ClearTable(database, "banners")

    override fun deleteAll(): Completable = deleteAllStatement.clear()

    override fun insertAll(banners: List<BannerEntry>): Completable =
        Completable.fromCallable(TaskDispatcher(7, this, banners))
}
