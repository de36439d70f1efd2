/*
 * Gives every screen view model the same plumbing, so subclasses only push ScreenState values into
 * state, which starts at loading.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import uistate.UiMessages

/**
 * A screen's view model: the state its view shows, the messages that change it, the string ids of
 * errors to toast, and its Rx subscriptions, disposed when it is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val state = MutableStateFlow<ScreenState>(LoadingState())

    /**
     * Declared after state because Kotlin initializes properties in order, so UiMessages receives
     * the already built flow.
     */
    val messagingState = UiMessages(state)

    /**
     * With no replay, up to eight error ids wait here for a slow collector.
     */
    val errorMessages = MutableSharedFlow<Int>(extraBufferCapacity = 8)

    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }
}
