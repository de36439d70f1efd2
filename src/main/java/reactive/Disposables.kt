package reactive

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A screen's subscriptions, handed on to RxJava's CompositeDisposable (kind is always 0 here).
 */
class Disposables(val kind: Int) {
    private val bag = CompositeDisposable()

    fun add(disposable: Disposable) = bag.add(disposable)

    fun clear() = bag.clear()
}
