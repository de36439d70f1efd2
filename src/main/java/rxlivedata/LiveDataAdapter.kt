/*
 * Each activation starts a fresh subscription and each deactivation disposes it, so a cold stream
 * restarts when an observer returns. The subscribe call has no error handler, so a stream error
 * goes to RxJava's global error handler.
 */
package rxlivedata

import androidx.lifecycle.LiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The stream as LiveData: subscribed while the LiveData has an active observer, each value set on
 * the main thread (none is merged away). Values sent while no observer is active are lost.
 */
fun <T : Any> Observable<T>.toLiveData(): LiveData<T> = object : LiveData<T>() {
    var subscription: Disposable? = null

    override fun onActive() {
        subscription = observeOn(AndroidSchedulers.mainThread()).subscribe { value = it }
    }

    override fun onInactive() {
        subscription?.dispose()
        subscription = null
    }
}
