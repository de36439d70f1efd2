/*
 * Two PublishSubjects fan out what arrives through emit, and the overload chosen by argument type
 * decides which one. A BillingStateEvent reaches only subscribeStates subscribers, while a
 * PurchasesUpdate reaches purchaseUpdates and subscribe. Nothing is replayed: a subscriber sees
 * only what is emitted after it subscribes.
 */
package billing.events

import app.billing.state.BillingStateEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject
import purchasing.PurchasesUpdate

/**
 * The billing client's listeners emit here: connection states and purchase updates.
 */
class BillingEvents {
    private val states = PublishSubject.create<BillingStateEvent>()
    private val updates = PublishSubject.create<PurchasesUpdate>()

    val purchaseUpdates: Observable<PurchasesUpdate> get() = updates

    fun emit(event: BillingStateEvent) = states.onNext(event)

    fun emit(update: PurchasesUpdate) = updates.onNext(update)

    fun subscribe(onUpdate: (PurchasesUpdate) -> Unit): Disposable = updates.subscribe(onUpdate)

    fun subscribeStates(onState: Consumer<in BillingStateEvent>): Disposable = states.subscribe(onState)
}
