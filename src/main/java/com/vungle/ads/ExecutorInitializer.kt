/*
 * Returns the shared BackgroundExecutorManager after initializing it with the I/O executor from
 * the ad's executors, which must be AndroidExecutors.
 */
package com.vungle.ads

import com.vungle.ads.internal.executor.AndroidExecutors
import com.vungle.ads.internal.util.BackgroundExecutorManager

private class ExecutorInitializer(private val adImpl: AdImpl) : () -> BackgroundExecutorManager {
    override fun invoke(): BackgroundExecutorManager {
        return BackgroundExecutorManager.getInstance().also {
            it.init((adImpl.executors as AndroidExecutors).ioExecutor)
        }
    }
}
