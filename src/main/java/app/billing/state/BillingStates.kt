/*
 * Models the billing connection states that BillingManager keeps, and the events reporting either
 * a state change or a purchase-update error.
 */
package app.billing.state

import purchasing.PurchasesUpdate

/**
 * The billing client's connection as BillingManager keeps it.
 */
abstract class ConnectionState

class ConnectionStateIdle : ConnectionState()

class ConnectionStateUninitialized : ConnectionState()

class BillingConnected : ConnectionState()

class BillingError : ConnectionState()

/**
 * What the billing client reports about its connection.
 */
abstract class BillingStateEvent

class BillingStateChanged(val state: ConnectionState) : BillingStateEvent()

/**
 * Carries the failing purchase update itself rather than a connection state.
 */
class BillingErrorEvent(val error: PurchasesUpdate) : BillingStateEvent()
