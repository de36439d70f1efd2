/*
 * Collects mutable settings for an HttpClient. The no-arg constructor gives every field a starting
 * value. The secondary constructor runs that constructor first, then replaces each field with the
 * value from an existing client, so a builder can start as a copy of that client's configuration
 * and be changed from there. Neither constructor checks any value; both only assign.
 */
package net.jalvovia

import certs.BundleKeyBuilder
import dispatch.Dispatcher
import events.EventListener
import httputil.EventListenerFactory
import pool.ConnectionPool
import routes.RouteDatabase
import tls.HostnameVerifiers
import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class HttpClientBuilder {

    var dispatcher: Dispatcher
    var connectionPool: ConnectionPool
    /**
     * Declared val, so the list objects stay fixed for the builder's life. The no-arg constructor
     * creates both lists empty, and the copy constructor only appends to them.
     */
    val interceptors: ArrayList<Any?>
    val networkInterceptors: ArrayList<Any?>
    var eventListenerFactory: EventListenerFactory
    var retryOnConnectionFailure: Boolean
    var authenticator: AdResult
    var followRedirects: Boolean
    var followSslRedirects: Boolean
    var cookieJar: AdRequestController
    var cache: Cache?
    var dns: MessagingState
    var proxy: Proxy?
    var proxySelector: ProxySelector?
    var proxyAuthenticator: AdResult
    var socketFactory: SocketFactory
    var sslSocketFactory: SSLSocketFactory?
    var trustManager: X509TrustManager?
    var connectionSpecs: List<*>
    var protocols: List<*>
    var hostnameVerifier: HostnameVerifier
    var certificatePinner: CertificatePinner
    var certificateChainCleaner: BundleKeyBuilder?
    var callTimeout: Int
    var connectTimeout: Int
    var readTimeout: Int
    var writeTimeout: Int
    var pingInterval: Int
    var minWebSocketMessageToCompress: Long
    var routeDatabase: RouteDatabase?

    constructor() {
        this.dispatcher = Dispatcher()
        // Each builder made by this constructor gets its own new Dispatcher and ConnectionPool, so
        // two such builders share neither object unless one is assigned.
        this.connectionPool = ConnectionPool(20)
        this.interceptors = ArrayList()
        this.networkInterceptors = ArrayList()
        this.eventListenerFactory = EventListenerFactory(EventListener.DEFAULT)
        this.retryOnConnectionFailure = true
        this.authenticator = AdResult.DEFAULT
        this.followRedirects = true
        this.followSslRedirects = true
        this.cookieJar = AdRequestController.DEFAULT
        this.cache = null
        this.dns = MessagingState.DEFAULT
        this.proxy = null
        this.proxySelector = null
        this.proxyAuthenticator = AdResult.DEFAULT
        this.socketFactory = SocketFactory.getDefault()
        // sslSocketFactory, trustManager and certificateChainCleaner all start null here. The copy
        // constructor takes the client's values for them, null included.
        this.sslSocketFactory = null
        this.trustManager = null
        this.connectionSpecs = HttpClient.DEFAULT_CONNECTION_SPECS
        this.protocols = HttpClient.DEFAULT_PROTOCOLS
        this.hostnameVerifier = HostnameVerifiers.DEFAULT
        this.certificatePinner = CertificatePinner.DEFAULT
        this.certificateChainCleaner = null
        this.callTimeout = 0
        this.connectTimeout = 10000
        this.readTimeout = 10000
        this.writeTimeout = 10000
        this.pingInterval = 0
        this.minWebSocketMessageToCompress = 1024L
        this.routeDatabase = null
    }

    /**
     * Delegating to this() first runs the defaults. This matters for the two interceptor lists,
     * which must exist before addAll. Every other field is then overwritten.
     */
    constructor(okHttpClient: HttpClient) : this() {
        // Plain assignment, so the builder and the source client refer to the same dispatcher and
        // connection pool objects, and any state kept in those objects is shared.
        this.dispatcher = okHttpClient.dispatcher
        this.connectionPool = okHttpClient.connectionPool
        // addAll copies the entries into the builder's own ArrayList, so adding or removing
        // interceptors here leaves the source client's list unchanged.
        this.interceptors.addAll(okHttpClient.interceptors)
        this.networkInterceptors.addAll(okHttpClient.networkInterceptors)
        this.eventListenerFactory = okHttpClient.eventListenerFactory
        this.retryOnConnectionFailure = okHttpClient.retryOnConnectionFailure
        this.authenticator = okHttpClient.authenticator
        this.followRedirects = okHttpClient.followRedirects
        this.followSslRedirects = okHttpClient.followSslRedirects
        this.cookieJar = okHttpClient.cookieJar
        this.cache = okHttpClient.cache
        this.dns = okHttpClient.dns
        this.proxy = okHttpClient.proxy
        this.proxySelector = okHttpClient.proxySelector
        this.proxyAuthenticator = okHttpClient.proxyAuthenticator
        this.socketFactory = okHttpClient.socketFactory
        this.sslSocketFactory = okHttpClient.sslSocketFactory
        this.trustManager = okHttpClient.trustManager
        this.connectionSpecs = okHttpClient.connectionSpecs
        this.protocols = okHttpClient.protocols
        this.hostnameVerifier = okHttpClient.hostnameVerifier
        this.certificatePinner = okHttpClient.certificatePinner
        this.certificateChainCleaner = okHttpClient.certificateChainCleaner
        // Timeouts and pingInterval are copied as plain values, so later changes on the builder do
        // not touch the source client.
        this.callTimeout = okHttpClient.callTimeout
        this.connectTimeout = okHttpClient.connectTimeout
        this.readTimeout = okHttpClient.readTimeout
        this.writeTimeout = okHttpClient.writeTimeout
        this.pingInterval = okHttpClient.pingInterval
        this.minWebSocketMessageToCompress = okHttpClient.minWebSocketMessageToCompress
        this.routeDatabase = okHttpClient.routeDatabase
    }


}
