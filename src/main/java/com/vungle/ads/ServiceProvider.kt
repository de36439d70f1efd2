/*
 * Fetches PlatformService from the context's ServiceLocator by calling getService on each
 * invocation.
 */
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.platform.PlatformService

private class ServiceProvider(private val context: Context) : () -> PlatformService {
    override fun invoke(): PlatformService =
        ServiceLocator.getInstance(context).getService(PlatformService::class.java)
}
