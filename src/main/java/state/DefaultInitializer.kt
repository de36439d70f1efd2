/*
 * Exposes app.billing.state.ConnectionState under the state package's name.
 */
package state

typealias DefaultInitializer = app.billing.state.ConnectionState
