/*
 * Implements javax.inject.Provider as a switchable factory. Each instance is fixed to one
 * providerId and subId pair, and every get() builds a new object from the AppComponent providers,
 * the ModuleHolder and the untyped contextHolder. The contextHolder is cast at runtime to the
 * holder a branch needs: an ActivityHolder for the ad manager and a SavedStateHolder for
 * GameViewModel. A mismatched holder therefore fails with ClassCastException only when get() runs.
 * Unknown sub ids throw AssertionError.
 */
package app.di.providers

import adconfig.AdConfig
import addelegates.AdDelegatesOwner
import adhost.AdsHost
import handler.CallbackHandler
import ads.AdManager
import com.zalritro.games2020.billing.presentation.BillingViewModel
import com.zalritro.games2020.game.lowmemory.LowMemoryViewModel
import com.zalritro.games2020.gdpr.GDPRViewModel
import com.zalritro.games2020.leaderboard.LeaderboardViewModel
import com.zalritro.games2020.presentation.game.GameViewModel
import com.zalritro.games2020.presentation.gamelist.GameListViewModel
import com.zalritro.games2020.push.PushViewModel
import com.zalritro.games2020.rate.RateUsViewModel
import com.zalritro.games2020.two.player.offline.games.R
import storage.LocalStorage
import noopads.NoOpAdManager
import app.ui.BaseViewModel
import javax.inject.Provider
import session.SessionState

/**
 * Provider id 0 supplies the activity's ad manager; any other provider id supplies the view model
 * selected by [subId].
 */
class AppProviders(
    val component: AppComponent,
    val modulesHolder: ModuleHolder,
    val contextHolder: Any,
    val subId: Int,
    val providerId: Int
) : Provider<Any> {

    /**
     * The result is typed Any, so callers must cast it. Nothing is cached, so two get() calls on
     * one instance return two distinct objects.
     */
    override fun get(): Any = when (providerId) {
        0 -> {
            when (subId) {
                // Only subId 0 is valid under providerId 0; any other value reaches the
                // AssertionError below.
                0 -> {
                    val adDependencies = component.adDependenciesProvider.get()
                    // contextHolder must be an ActivityHolder here. Its own appComponent, not
                    // component, supplies the preferences read just below.
                    val activityHolder = contextHolder as ActivityHolder
                    val activity = activityHolder.activity
                    val features = component.featuresProvider.get()
                    val billingAdsAvailabilityProvider = component.billingAdsAvailabilityProviderProvider.get()
                    val preferences = activityHolder.appComponent.preferencesProvider.get()
                    // A key that was never written reads as true, so consent counts as granted
                    // until false is stored.
                    val coppaGranted = preferences.getBoolean("coppa_granted", true)
                    val context = component.appModule.context
                    // Throws IllegalStateException when the app module holds no context, before
                    // the privacy policy string is looked up.
                    checkNotNull(context)
                    val privacyPolicyUrl = context.getString(R.string.url_privacy_policy)
                    val remoteSettingsManager = component.firebaseRemoteConfigManagerProvider.get()
                    // The default AdConfig only supplies the fallback for the remote flag. For
                    // example, with no need_to_show_ump value stored, needToShowUmp equals
                    // AdConfig.createDefault().needToShowUmp.
                    val adConfigValue = AdConfig.createDefault()
                    val showUmpByDefault = adConfigValue.needToShowUmp
                    val needToShowUmp =
                        remoteSettingsManager.preferences.getBoolean("need_to_show_ump", showUmpByDefault)
                    // The hosting activity supplies the ad delegates and the banner container
                    val adsHost = activity as AdsHost
                    // The same activity must also implement AdDelegatesOwner. adDelegates() is
                    // called once for each of the four fields below, and every call is cast to
                    // BaseViewModel, so any other return type throws ClassCastException.
                    val adDelegatesOwner = adsHost as AdDelegatesOwner
                    val interstitialAdDelegate = (adDelegatesOwner.adDelegates() as BaseViewModel).interstitialAdDelegate
                    val bannerAdDelegate = (adDelegatesOwner.adDelegates() as BaseViewModel).bannerAdDelegate
                    val bannerContainer = adsHost.bannerContainer()
                    val adHolder = (adDelegatesOwner.adDelegates() as BaseViewModel).adHolder
                    val adListener = (adDelegatesOwner.adDelegates() as BaseViewModel).adImpressionTracker
                    // The disable_ads check runs only after every lookup and cast above. Those
                    // steps still execute, and can still fail, even when a NoOpAdManager is
                    // returned.
                    if (features.isEnabled("disable_ads")) {
                        NoOpAdManager()
                    } else {
                        // Arguments are positional and must follow the AdManager constructor
                        // order. adListener is the view model's adImpressionTracker.
                        AdManager(
                            interstitialAdDelegate,
                            bannerAdDelegate,
                            bannerContainer,
                            adHolder,
                            adDependencies.deviceIdManager,
                            adDependencies.remoteConfigUpdatesManager,
                            adDependencies.preferences,
                            adListener,
                            billingAdsAvailabilityProvider,
                            adDependencies.adLimiter,
                            adDependencies.logger,
                            adDependencies.analytics,
                            coppaGranted,
                            privacyPolicyUrl,
                            needToShowUmp
                        )
                    }
                }

                else -> throw AssertionError(subId)
            }
        }

        else -> {
            // Sub ids 0 through 7 each select one view model class; any other value throws
            // AssertionError.
            when (subId) {
                // All six arguments come from component providers; this view model does not touch
                // contextHolder.
                0 -> BillingViewModel(
                    component.billingFlowProvider.get(),
                    component.purchaseUpdateEventsProvider.get(),
                    component.isAdsDisablingPurchasedProvider.get(),
                    component.analyticsProvider.get(),
                    component.productAcknowledgedEventsProvider.get(),
                    component.loggerProvider.get()
                )
                // Analytics and preferences both come from component, unlike the ad manager
                // branch, which takes preferences from the ActivityHolder's own appComponent.
                1 -> GDPRViewModel(component.analyticsProvider.get(), component.preferencesProvider.get())
                // A new CallbackHandler is built for each view model, wrapping the limiter the provider
                // returns.
                2 -> GameListViewModel(
                    component.gamesRepositoryProvider.get(),
                    component.networkHelperProvider.get(),
                    component.threadManagerProvider.get(),
                    component.analyticsProvider.get(),
                    component.adEventSinkProvider.get(),
                    component.preferencesProvider.get(),
                    component.leaderboardManagerProvider.get(),
                    component.featuresClickListenerProvider.get(),
                    CallbackHandler(component.adLimiterProvider.get()),
                    component.lastLevelCompletedRepositoryProvider.get(),
                    component.billingAvailabilityHelperProvider.get(),
                    component.loggerProvider.get(),
                    modulesHolder.shareConfigProvider.get(),
                    component.cellularDataPromptProvider.get(),
                    component.gameUrlRegistryProvider.get(),
                    component.internalStorageSpaceProviderProvider.get()
                )
                // Among the view models, only this one reads contextHolder, which must be a
                // SavedStateHolder. It also gets a fresh SessionState and a new LocalStorage
                // wrapping the game play storage and the logger on each call.
                3 -> GameViewModel(
                    component.gamesRepositoryProvider.get(),
                    component.analyticsProvider.get(),
                    (contextHolder as SavedStateHolder).savedStateHandle,
                    SessionState(),
                    component.networkHelperProvider.get(),
                    component.adInGameRulesProvider.get(),
                    component.deviceIdManagerProvider.get(),
                    component.adEventSinkProvider.get(),
                    component.preferencesProvider.get(),
                    component.leaderboardManagerProvider.get(),
                    LocalStorage(component.gamePlayStorageProvider.get(), component.loggerProvider.get()),
                    CallbackHandler(component.adLimiterProvider.get()),
                    component.loggerProvider.get(),
                    component.timeSpentTrackerProvider.get(),
                    component.adShowingsCounterProvider.get(),
                    component.remoteConfigFlagsProvider.get()
                )
                // Receives the game play storage unwrapped, while GameViewModel gets the same
                // provider's value wrapped in LocalStorage.
                4 -> LeaderboardViewModel(
                    component.leaderboardManagerProvider.get(),
                    component.gamePlayStorageProvider.get()
                )
                // Needs only the games repository and analytics from component.
                5 -> LowMemoryViewModel(component.gamesRepositoryProvider.get(), component.analyticsProvider.get())
                // Takes no dependencies, so this branch never touches component or contextHolder.
                6 -> PushViewModel()
                // Reads the same remote config manager provider that the ad manager branch uses
                // for need_to_show_ump.
                7 -> RateUsViewModel(
                    component.analyticsProvider.get(),
                    component.firebaseRemoteConfigManagerProvider.get(),
                    component.gamesRepositoryProvider.get(),
                    component.preferencesProvider.get()
                )
                else -> throw AssertionError(subId)
            }
        }
    }
}
