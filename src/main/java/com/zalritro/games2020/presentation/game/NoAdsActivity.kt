package com.zalritro.games2020.presentation.game

/**
 * The no-ads screen is the billing screen.
 */
typealias NoAdsActivity = com.zalritro.games2020.billing.presentation.BillingActivity
