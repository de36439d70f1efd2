/*
 * Builds RxJava consumers that turn purchase updates and the owned-flag stream into view-model
 * effects: state posts, acknowledgement events, error ids and product refetches.
 */
package app.billing5

import androidx.lifecycle.viewModelScope
import com.zalritro.games2020.billing.presentation.BillingViewModel
import com.zalritro.games2020.two.player.offline.games.R
import events.UserCanceled
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import purchasing.PurchasesUpdate
import uistate.BillingStateUpdate

internal fun BillingViewModel.confirmCallback() = Consumer<PurchasesUpdate> {
    // Response code 0 with a purchase list acknowledges only the first purchase, on the IO
    // dispatcher. An empty list returns with no effect. A null list falls through to the checks
    // below.
    if (it.billingResult.responseCode == 0) {
        val purchases = it.purchases
        if (purchases != null) {
            val purchase = purchases.firstOrNull() ?: return@Consumer
            viewModelScope.launch(Dispatchers.IO) {
                val result = billingManager.acknowledgePurchase(purchase)
                logger.d("BillingTag", "Purchase is acknowledged: $result")
                // On success the screen switches to AlreadyPurchased and acknowledgement listeners
                // are notified. A false result only emits the error id.
                if (result) {
                    messagingState.post(BillingStateUpdate(AlreadyPurchased()))
                    productAcknowledgedEvents.onNext(Unit)
                } else {
                    errorMessages.tryEmit(R.string.in_apps_error_text)
                }
            }
            return@Consumer
        }
    }
    // Code 7 posts AlreadyPurchased without refetching. Every other code refetches products. Code
    // 1 is tracked as a cancel, and any other code emits the error id; for example, code 0 with
    // null purchases shows the error and then refetches.
    if (it.billingResult.responseCode == 7) {
        messagingState.post(BillingStateUpdate(AlreadyPurchased()))
    } else {
        if (it.billingResult.responseCode == 1) {
            analytics.track(UserCanceled())
        } else {
            errorMessages.tryEmit(R.string.in_apps_error_text)
        }
        fetchProducts()
    }
}

internal fun BillingViewModel.alreadyPurchasedCallback() = Consumer<Boolean> {
    // The flag's stream starts with its stored value: only true means ads removal is owned.
    if (it) messagingState.post(BillingStateUpdate(AlreadyPurchased()))
}
