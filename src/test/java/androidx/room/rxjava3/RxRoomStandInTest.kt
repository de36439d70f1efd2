package androidx.room.rxjava3

import android.app.Application
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Callable

abstract class NamesDb : RoomDatabase()

/** What Room's compiler would generate for a one-table database. */
class NamesDb_Impl : NamesDb() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE names (name TEXT)")
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                override fun onOpen(db: SupportSQLiteDatabase) {
                    mDatabase = db
                    internalInitInvalidationTracker(db)
                }
            }).build())

    override fun createInvalidationTracker() = InvalidationTracker(this, "names")

    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxRoomStandInTest {
    @Test
    fun queriesAgainAfterTheTableChanges() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), NamesDb::class.java).allowMainThreadQueries().build()
        val count = Callable<Long> { db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM names").use { it.moveToFirst(); it.getLong(0) } }
        val results = RxRoom.createFlowable(db, arrayOf("names"), count).test()
        results.awaitCount(1).assertValuesOnly(0L)
        db.runInTransaction { db.openHelper.writableDatabase.execSQL("INSERT INTO names VALUES ('a')") }
        results.awaitCount(2).assertValuesOnly(0L, 1L)
        results.cancel()
        db.close()
    }
}
