/*
 * The billing screen content is the BillingState type of app.billing5.
 */
package com.zalritro.games2020.billing.presentation

typealias BillingScreenContent = app.billing5.BillingState
