/*
 * Shop and ad analytics events, each with a fixed name and a data map. PurchaseFailed and
 * PurchaseAdShow carry no data and, as plain classes, compare by identity.
 */
package purchase

import analytics.AdResult
import events.ShopEvent

data class PurchaseLaunched(val place: String) : ShopEvent {
    override val name = "PurchaseLaunched"
    override val data = mapOf<String, Any?>("place" to place)
}

data class PurchaseClicked(val iap: String) : ShopEvent {
    override val name = "PurchaseClicked"
    override val data = mapOf<String, Any?>("iap" to iap)
}

class PurchaseFailed : ShopEvent {
    override val name = "PurchaseFailed"
    override val data = emptyMap<String, Any?>()
}

class PurchaseAdShow : AdResult {
    override val name = "PurchaseAdShow"
    override val data = emptyMap<String, Any?>()
}
