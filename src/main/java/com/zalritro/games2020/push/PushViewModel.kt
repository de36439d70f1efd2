/*
 * One flow serves both names: what is emitted on dismissEvents is what pushEvents collectors
 * receive, and late collectors get nothing replayed.
 */
package com.zalritro.games2020.push

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The push-permission prompt of the game list: it is asked for once the consent dialog goes away.
 */
class PushViewModel : ViewModel() {
    val dismissEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val pushEvents: SharedFlow<Unit> = dismissEvents
}
