// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): the SDK's executors.
package com.vungle.ads.internal.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AndroidExecutors {
    val ioExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
}
