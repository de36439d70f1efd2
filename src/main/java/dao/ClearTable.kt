/*
 * Each subscription to clear runs one delete in its own transaction, borrowing the shared
 * statement and always releasing it.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import io.reactivex.rxjava3.core.Completable

/**
 * Empties one table in a transaction, as Room's generated code does for a "DELETE FROM" query.
 */
internal class ClearTable(private val database: RoomDatabase, private val table: String) :
    SharedSQLiteStatement(database) {
    override fun createQuery() = "DELETE FROM $table"

    fun clear(): Completable = Completable.fromAction {
        val statement = acquire()
        try {
            database.beginTransaction()
            try {
                statement.executeUpdateDelete()
                // Without this mark, endTransaction rolls the delete back even when it succeeded.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            release(statement)
        }
    }
}
