// Stand-in for room-rxjava3 (not served): a Flowable that runs the query again on each invalidation of its tables.
package androidx.room.rxjava3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable

object RxRoom {
    /**
     * Emits the query's result on subscription and after every change to one of [tableNames]; a
     * null result emits nothing. The query runs on the database's query executor.
     */
    @JvmStatic
    fun <T : Any> createFlowable(database: RoomDatabase, tableNames: Array<String>, callable: Callable<out T?>): Flowable<T> {
        // This always uses the query executor. The stub has no inTransaction flag, whereas
        // room-rxjava3 can run the query on the transaction executor.
        val scheduler = Schedulers.from(database.queryExecutor)
        val changes = Flowable.create<Unit>({ emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    emitter.onNext(Unit)
                }
            }
            database.invalidationTracker.addObserver(observer)
            emitter.setCancellable { database.invalidationTracker.removeObserver(observer) }
            emitter.onNext(Unit)
        }, BackpressureStrategy.LATEST)
        return changes.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler)
            .concatMapMaybe { Maybe.fromCallable(callable) }
    }
}
