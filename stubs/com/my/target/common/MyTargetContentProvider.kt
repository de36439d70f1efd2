// Stand-in for the myTarget SDK (not served): its content provider, whose posted task has nothing to do without the SDK.
package com.my.target.common

class MyTargetContentProvider {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(provider: MyTargetContentProvider) = Unit
    }
}
