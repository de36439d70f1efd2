/*
 * Pushes default-network changes into connectionStatus from construction on, while isConnected
 * reads the current state on demand. A PublishSubject keeps no value, so a late subscriber misses
 * earlier changes. That includes the onAvailable the system sends right after registration when a
 * network is up, so read isConnected for a starting value.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The device's connection state, from the system's default-network callbacks.
 */
class NetworkHelper(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Emits true when a network becomes available and false when it is lost.
     */
    val connectionStatus: PublishSubject<Boolean> = PublishSubject.create()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectionStatus.onNext(true)
            }

            override fun onLost(network: Network) {
                connectionStatus.onNext(false)
            }
        })
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
