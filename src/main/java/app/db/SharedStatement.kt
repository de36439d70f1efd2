/*
 * Holds three untyped fields whose meaning depends on the constructor used. Built from a database,
 * it gives the lazily created shared statement to one holder at a time, guarded by an
 * AtomicBoolean. Every other caller gets a fresh statement. Built from a Context, lock becomes a
 * per-item cache of menu-item wrappers. The companion offers set equality and key retention for
 * any map.
 */
package app.db

import android.content.Context
import android.view.MenuItem
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedStatement {
    @JvmField
    var database: Any? = null

    @JvmField
    var lock: Any? = null

    @JvmField
    var statement: Any? = null

    /**
     * Only this constructor makes acquire, release and createStatement usable; the other
     * constructors leave casts there to fail.
     */
    constructor(database: q1.y_2) {
        this.database = database
        this.lock = AtomicBoolean(false)
        this.statement = lazy { createStatement() }
    }

    constructor(context: Context) {
        this.database = context
    }

    constructor(marker: Int) {
        this.lock = FloatArray(2)
        this.statement = IntArray(1)
    }

    /**
     * Each call runs a() and b() on the database and then builds a new statement from
     * createQuery's text.
     */
    fun createStatement(): v1.i_2 {
        val sql = createQuery()
        val roomDatabase = database as q1.y_2
        roomDatabase.a()
        roomDatabase.b()
        return roomDatabase.g().V().O(sql)
    }

    fun acquire(): v1.i_2 {
        (database as q1.y_2).a()
        // Only the caller that flips the flag from false to true gets the shared statement; while
        // it is held, later callers get new statements.
        if ((lock as AtomicBoolean).compareAndSet(false, true)) {
            return (statement as Lazy<*>).value as v1.i_2
        }
        return createStatement()
    }

    fun release(statement: v1.i_2) {
        // The comparison uses identity, so fresh statements leave the flag alone. Reading the lazy
        // value builds the shared statement if it does not exist yet.
        if (statement === (this.statement as Lazy<*>).value) {
            (lock as AtomicBoolean).set(false)
        }
    }

    // Wraps support menu items once and reuses the cached wrapper afterwards.
    fun wrapMenuItem(item: MenuItem): MenuItem {
        if (item is h0.b_2) {
            // The cache is created on first use; database must hold a Context, as the Context
            // constructor sets.
            if (lock == null) {
                lock = q.k_2<Any?, Any?>()
            }
            @Suppress("UNCHECKED_CAST")
            val wrappers = lock as q.k_2<Any?, Any?>
            var wrapped = wrappers.getOrDefault(item, null) as MenuItem?
            if (wrapped == null) {
                wrapped = j.w_2(database as Context, item)
                wrappers.put(item, wrapped)
            }
            return wrapped
        }
        return item
    }

    // Copies all entries at the given offset into the array, growing it when too small.
    fun toArray(offset: Int, array: Array<Any?>): Array<Any?> {
        var result = array
        val size = size()
        // A too-small array is replaced by one of the same component type and exactly size() long.
        if (result.size < size) {
            @Suppress("UNCHECKED_CAST")
            result = java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
        }
        for (index in 0 until size) {
            result[index] = getEntry(index, offset)
        }
        // Example: with 2 entries and an array of length 5, slots 0 and 1 get entries, slot 2
        // becomes null, and slots 3 and 4 are left as they were.
        if (result.size > size) {
            result[size] = null
        }
        return result
    }

    abstract fun reset()

    abstract fun prepare()

    abstract fun getEntry(index: Int, offset: Int): Any?

    abstract fun backingMap(): q.b_2

    abstract fun size(): Int

    abstract fun indexOf(key: Any?): Int

    abstract fun indexOfValue(value: Any?): Int

    abstract fun put(key: Any?, value: Any?)

    abstract fun removeAt(index: Int)

    abstract fun setAt(index: Int, value: Any?): Any?

    abstract fun createQuery(): String

    abstract fun refresh()

    abstract fun handle(value: w6.c_2)

    abstract fun update()

    abstract fun finish()

    abstract fun complete()

    companion object {
        @JvmStatic
        fun equalsSet(set: Set<Any?>, other: Any?): Boolean {
            if (set === other) {
                return true
            }
            if (other is Set<*>) {
                // Equal size plus containsAll means equal; for example, {1, 2} equals {2, 1}. A
                // NullPointerException or ClassCastException from containsAll counts as not equal.
                return try {
                    set.size == other.size && set.containsAll(other)
                } catch (e: NullPointerException) {
                    false
                } catch (e: ClassCastException) {
                    false
                }
            }
            return false
        }

        // Removes every key not contained in the collection; true when the map changed.
        @JvmStatic
        fun retainKeys(map: MutableMap<Any?, Any?>, collection: Collection<Any?>): Boolean {
            // Removing through the key iterator deletes entries from map itself; for example, keys
            // {a, b, c} kept against [a] drop to one key, so 3 != 1 returns true.
            val size = map.size
            val iterator = map.keys.iterator()
            while (iterator.hasNext()) {
                if (!collection.contains(iterator.next())) {
                    iterator.remove()
                }
            }
            return size != map.size
        }
    }
}
