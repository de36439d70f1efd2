/*
 * Each press becomes a shop event whose data map holds one key, product, with the given value.
 */
package billingevents

import events.ShopEvent

/**
 * A buy button of the billing page was pressed: inapp, monthly or annual.
 */
data class PurchaseClickEvent(val product: String) : ShopEvent {
    override val name = "PurchaseClick"
    override val data = mapOf<String, Any?>("product" to product)
}
