package app.ui

import app.ads4.AdHolder
import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.ViewModel
import app.gamecontrol.GameAdsListener
import app.gamecontrol.GameAdsProvider
import network.NetworkHelper
import prefs.Preferences
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import events.DisposableBag

/**
 * Pause and resume are logged as Pause_<screenKey> and Resume_<screenKey>. A screenKey of Menu
 * gives Pause_Menu.
 */
abstract class BaseViewModel(
    val analytics: Analytics,
    val networkHelper: NetworkHelper,
    val preferences: Preferences
) : ViewModel() {

    val adImpressionTracker = AdImpressionTracker(this)
    val disposables = CompositeDisposable()
    val toastMessages = DisposableBag<Int>()

    abstract val bannerAdDelegate: GameAdsProvider
    abstract val interstitialAdDelegate: GameAdsListener
    abstract fun onConnectionChanged(isConnected: Boolean)
    abstract val screenKey: String

    open val screenName: String? get() = null
    open val adHolder: AdHolder? get() = null

    /** Called when an interstitial shown over the screen has closed (the list then opens the game it parked). */
    open fun onScreenHidden() {}

    override fun onCleared() {
        disposables.clear()
    }

    open fun logPause() {
        analytics.track(AnalyticsEvent(
            name = "firebase_log_event",
            data = mapOf(
                "firebase_log_event_message" to "Pause_$screenKey"
            )
        ))
    }

    open fun logResume() {
        analytics.track(AnalyticsEvent(
            name = "firebase_log_event",
            data = mapOf(
                "firebase_log_event_message" to "Resume_$screenKey"
            )
        ))
    }

    /**
     * This runs after the property initializers above, so disposables already exists.
     * distinctUntilChanged passes only real changes: emissions true, true, false call
     * onConnectionChanged twice.
     */
    init {
        // Reacts only to changes of the network status
        disposables.add(
            networkHelper.connectionStatus
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onConnectionChanged(it) }
        )
    }
}
