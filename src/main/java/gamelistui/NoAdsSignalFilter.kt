/*
 * An Rx filter that returns its input as is, so false is dropped.
 */
package gamelistui

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only the signals that ask for the no-ads popup (true).
 */
object NoAdsSignalFilter : Predicate<Boolean> {
    override fun test(show: Boolean) = show
}
