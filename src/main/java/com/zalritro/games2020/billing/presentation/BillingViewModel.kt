package com.zalritro.games2020.billing.presentation

import ads.BillingAdsAvailability
import analytics.Analytics
import androidx.lifecycle.viewModelScope
import app.billing.BillingController
import app.billing.BillingManager
import app.billing5.AlreadyPurchased
import app.billing5.PurchaseCallback
import jg.i0_2
import kotlinx.coroutines.launch
import logging.Logger
import nf.d_2
import ue.g_2
import viewmodel.BaseViewModel
import viewmodel.ContentState
import viewmodel.LoadingState

class BillingViewModel(
    val billingManager: BillingController,
    purchaseUpdateEvents: g_2,
    isAdsDisablingPurchased: g_2,
    val analytics: Analytics,
    val productAcknowledgedEvents: d_2,
    val logger: Logger
) : BaseViewModel() {

    init {
        // Both subscriptions are collected in disposables rather than kept in fields.
        disposables.a(purchaseUpdateEvents.d(PurchaseCallback(this, 0)))

        disposables.a(isAdsDisablingPurchased.d(PurchaseCallback(this, 1)))

        // When ads removal is already owned, products are never queried.
        if (((billingManager as BillingManager).adsAvailability as BillingAdsAvailability).isPurchased()) {
            state.j(ContentState(AlreadyPurchased()))
        } else {
            fetchProducts()
        }
    }

    fun fetchProducts() {
        // Loading is shown before the query starts on the i0_2.b dispatcher.
        state.j(LoadingState())

        viewModelScope.launch(i0_2.b) {
            // A failed query is only logged; the state is not changed here.
            try {
                billingManager.queryProducts()
            } catch (e: Throwable) {
                logger.logCommand(e, "Restore Purchases Failure")
            }
        }
    }

}
