// Stand-in for WorkManager internals (its generated work-spec DAO is not public): what TaskDispatcher kind 0 reads work rows with.
package app.holder

import androidx.room.RoomDatabase
import java.util.ArrayList
import java.util.HashMap

/**
 * The work-spec DAO: its database and the loaders of each row's tags and progress.
 */
interface RelationHolder {
    val database: RoomDatabase

    fun loadTags(map: HashMap<String, ArrayList<Any>>)

    fun loadProgress(map: HashMap<String, ArrayList<Any>>)
}

/**
 * One work row as kind 0 built it: its values in the order passed.
 */
class ComposedProvider(vararg val values: Any?)
