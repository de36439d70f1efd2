package app.billing5

import androidx.lifecycle.ViewModelStore
import functions.AdNetworkConfig
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * type 0 expects the supplier to return a ViewModelStore, and any other type expects a List.
 */
class ViewModelStoreProvider(val type: Int, val supplier: AdNetworkConfig) : AdNetworkConfig {
    override fun invoke(): Any? {
        return when (type) {
            0 -> supplier.invoke() as ViewModelStore
            else -> {
                try {
                    supplier.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
        }
    }
}
