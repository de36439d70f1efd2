/*
 * Drives the state of the billing screen. When it is built, it subscribes to purchase updates and
 * to the flag for the ads-disabling purchase, and keeps both subscriptions in disposables. It then
 * either shows the already-purchased content at once or starts loading products. fetchProducts
 * sets a loading state, runs the purchase restore on the IO dispatcher, and logs any failure and
 * posts a dismiss message.
 */
package com.zalritro.games2020.billing.presentation

import ads.BillingAdsAvailability
import analytics.Analytics
import androidx.lifecycle.viewModelScope
import app.billing.BillingController
import app.billing.BillingManager
import app.billing5.AlreadyPurchased
import app.billing5.alreadyPurchasedCallback
import app.billing5.confirmCallback
import app.billing5.restorePurchases
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import purchasing.PurchasesUpdate
import uistate.Dismiss
import viewmodel.BaseViewModel
import viewmodel.ContentState
import viewmodel.LoadingState

class BillingViewModel(
    val billingManager: BillingController,
    purchaseUpdateEvents: Observable<PurchasesUpdate>,
    isAdsDisablingPurchased: Observable<Boolean>,
    val analytics: Analytics,
    val productAcknowledgedEvents: PublishSubject<Unit>,
    val logger: Logger
) : BaseViewModel() {

    init {
        disposables.add(purchaseUpdateEvents.subscribe(confirmCallback()))

        disposables.add(isAdsDisablingPurchased.subscribe(alreadyPurchasedCallback()))

        // These casts need the concrete BillingManager and BillingAdsAvailability types; any other
        // implementation throws ClassCastException here.
        if (((billingManager as BillingManager).billingAdsAvailabilityProvider as BillingAdsAvailability).isPurchased()) {
            state.value = ContentState(AlreadyPurchased())
        } else {
            fetchProducts()
        }
    }

    fun fetchProducts() {
        // Loading is shown before the query starts on the IO dispatcher.
        state.value = LoadingState()

        viewModelScope.launch(Dispatchers.IO) {
            // A failed query is logged and the screen shows its failure.
            try {
                restorePurchases()
            } catch (e: Throwable) {
                logger.error("BillingTag", "Restore Purchases Failure", e)
                messagingState.post(Dismiss())
            }
        }
    }

}
