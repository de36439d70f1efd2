/*
 * A fixed-name shop event without parameters; instances compare by identity.
 */
package events

/**
 * The player closed the purchase flow without buying.
 */
class UserCanceled : ShopEvent {
    override val name = "PurchaseCanceled"
    override val data = emptyMap<String, Any?>()
}
