// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): holds the executor background work runs on.
package com.vungle.ads.internal.util

import java.util.concurrent.ExecutorService

class BackgroundExecutorManager private constructor() {
    var executor: ExecutorService? = null
        private set

    fun init(executor: ExecutorService) {
        this.executor = executor
    }

    companion object {
        private val instance = BackgroundExecutorManager()

        fun getInstance(): BackgroundExecutorManager = instance
    }
}
