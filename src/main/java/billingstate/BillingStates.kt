/*
 * Names in billingstate for the loading state and the billing view model.
 */
package billingstate

typealias LoadingState = viewmodel.LoadingState
typealias BillingStateViewModel = com.zalritro.games2020.billing.presentation.BillingViewModel
