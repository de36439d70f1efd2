/*
 * The answer is a bare Boolean, with no arguments and no reason given for a refusal.
 */
package billing

/**
 * Tells whether purchases can be made here.
 */
interface BillingChecker {
    fun isBillingAvailable(): Boolean
}
