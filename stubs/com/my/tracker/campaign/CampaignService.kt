// Stand-in for the myTracker SDK (not served; a service that cannot run here): its campaign service, whose posted task has nothing to do without the SDK.
package com.my.tracker.campaign

class CampaignService {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(service: CampaignService, value: String, done: Runnable) = Unit
    }
}
