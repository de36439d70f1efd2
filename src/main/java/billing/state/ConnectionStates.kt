/*
 * Short names in billing.state for the connection states of app.billing.state.
 */
package billing.state

typealias ConnectionStateIdle = app.billing.state.ConnectionStateIdle
typealias ConnectionStateUninitialized = app.billing.state.ConnectionStateUninitialized
