/*
 * Sealed, so a when over a store's state must handle all four cases. The Nothing-typed cases fit
 * any StoreState<T> through covariance.
 */
package app.billing2

/**
 * A DataStore's data as its readers see it: not read yet, read, or failed (finally when it can no
 * longer be read).
 */
sealed class StoreState<out T>

object UninitializedState : StoreState<Nothing>()

class ValueState<T>(val value: T) : StoreState<T>()

class ErrorState(val error: Throwable) : StoreState<Nothing>()

class FinalErrorState(val error: Throwable) : StoreState<Nothing>()
