/*
 * Builds a new ContextBoundAdImpl bound to the held context on every invocation.
 */
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.ContextBoundAdImpl

private class ContextAdInternalFactory(private val context: Context) : () -> ContextBoundAdImpl {
    override fun invoke(): ContextBoundAdImpl = ContextBoundAdImpl(context)
}
