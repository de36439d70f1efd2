/*
 * post is an expression-bodied when over a sealed class, so a new UiMessage subtype must get a
 * branch or the code stops compiling. Setting a MutableStateFlow value is thread-safe, and a value
 * equal to the current one is not emitted again.
 */
package uistate

import kotlinx.coroutines.flow.MutableStateFlow
import viewmodel.ContentState
import viewmodel.FailedState
import viewmodel.ScreenState

sealed class UiMessage

/**
 * The billing page's content changed.
 */
class BillingStateUpdate(val content: app.billing5.BillingState) : UiMessage()

/**
 * Loading ended without content: the screen shows its failure and retry.
 */
class Dismiss : UiMessage()

/**
 * Turns the messages a view model posts, from any thread, into its screen state.
 */
class UiMessages(private val state: MutableStateFlow<ScreenState>) {
    fun post(message: UiMessage) {
        state.value = when (message) {
            is BillingStateUpdate -> ContentState(message.content)
            is Dismiss -> FailedState()
        }
    }
}
