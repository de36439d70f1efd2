/*
 * Holds the app-wide bindings as an array of memoized providers, one per binding number. A
 * concrete subclass decides how each number is built, and the typed fields below expose chosen
 * numbers under the names other code reads. Every field is created when the component is
 * constructed, but no binding is built until its first get(). That call runs binding(index) once
 * and caches the result. View models are built per request from a sub id found by class name, and
 * each service gets a holder that shares this component.
 */
package app.di.providers

import activity.ActivityProvider
import adapi.AdManager
import adpolicy.AdPolicyImpl
import ads.events.AdsAnalytics
import ads2.AdLimiter
import ads2.AdShowingsCounter
import analytics.Analytics
import android.app.Activity
import android.app.Service
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ads.rules.CompositeAdInGameRulesProvider
import app.ads.rules.DefaultAdInGameRulesProvider
import app.component.MapProvider
import app.games.GameCatalog
import app.viewmodel.ViewModelEntryPoint
import app.viewmodel.ViewModelFactory
import config.RemoteConfigUpdates
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import device.DefaultInstallIdStore
import device.DeviceIdManager
import device.ThreadManager
import features.FeatureFlags
import gameactivity.GameActivityProvider
import io.reactivex.rxjava3.subjects.BehaviorSubject
import javax.inject.Provider
import leaderboard.GamesScoreCompleteProvider
import leaderboard.LeaderboardKeyProvider
import levels.LastLevelCompletedRepository
import logging.Logger
import notifications.NotificationService
import prefs.Preferences
import rc.InstallSourceProvider
import scores.LastScoreSentProviderImpl
import storage.InternalStorageSpaceProvider
import timespent.TimeSpentTrackerImpl

/**
 * The singleton level of the app's component, written by hand where a generated one would be:
 * one memoized provider per binding index, so each binding is built once (one remote-config bus,
 * one database). Fields carry the names ComponentProvider reads and, ending in Provider, the names
 * AppProviders reads; AppComponent adds the bindings themselves.
 */
abstract class SingletonComponent(val appModule: AppModule) :
    GeneratedComponent, MapProvider, ViewModelEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /**
     * The app keeps Hilt's fragment getContext fix on: nothing disables it.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * A binding is built on its first get(), from the others, and kept for every later one.
     */
    private val providers = Array<Provider<Any>>(BINDINGS) { index ->
        DoubleCheck.provider<Any>(dagger.internal.Provider { binding(index).get() })
    }

    /**
     * The switching provider that builds binding [index] from the other bindings.
     */
    protected abstract fun binding(index: Int): Provider<Any>

    /**
     * The view model of sub id [subId] (0-7, as [VIEW_MODELS] lists them), built for [holder].
     */
    protected abstract fun viewModelProvider(subId: Int, holder: SavedStateHolder): Provider<Any>

    /**
     * The ad manager of [activity], which must be both AdsHost and AdDelegatesOwner.
     */
    abstract fun activityAdManager(activity: Activity): AdManager

    /**
     * Nothing here memoizes it, so whether each call returns the same instance is up to the
     * subclass.
     */
    abstract fun pushManager(): NotificationService

    /**
     * Fills the fields a screen takes beyond analytics and its ad manager.
     */
    open fun injectActivity(activity: Activity) {}

    /**
     * The cast is unchecked, so the index and T must match what binding(index) builds, or a
     * ClassCastException appears where a get() result is used as T. Valid indices run from 0 to
     * BINDINGS - 1, and anything else throws ArrayIndexOutOfBoundsException. The providers array
     * is declared above these fields, so it is initialised before they call this. binding() is
     * only reached lazily on get(), after a subclass has finished constructing.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> provider(index: Int): Provider<T> = providers[index] as Provider<T>

    /**
     * Not every index has a field here; bindings without one are reached only through
     * provider(index). Each index is its own singleton.
     */
    val activityProvider: Provider<ActivityProvider> = provider(0)
    @JvmField val analytics: Provider<Analytics> = provider(2)
    val yandexMetricaTracker: Provider<Analytics> = provider(3)
    val logger: Provider<Logger> = provider(4)
    val primaryLogger: Provider<Logger> = provider(5)
    val fileLoggerAvailable: Provider<Boolean> = provider(6)
    val features: Provider<FeatureFlags> = provider(7)
    val preferences: Provider<Preferences> = provider(8)
    val secondaryLogger: Provider<Logger> = provider(9)
    val firebaseAnalyticsTracker: Provider<Analytics> = provider(10)
    val noOpAnalyticsTracker: Provider<Analytics> = provider(11)
    val gameAnalyticsTracker: Provider<Analytics> = provider(12)
    val installSourceProvider: Provider<InstallSourceProvider> = provider(13)
    val deviceIdManager: Provider<DeviceIdManager> = provider(16)
    val deviceInfo: Provider<DefaultInstallIdStore> = provider(17)
    val threadManager: Provider<ThreadManager> = provider(18)
    val remoteConfigUpdates: Provider<RemoteConfigUpdates> = provider(22)
    val leaderboardKeyProvider: Provider<LeaderboardKeyProvider> = provider(29)
    val gamesScoreCompleteProvider: Provider<GamesScoreCompleteProvider> = provider(32)
    val lastLevelCompletedRepository: Provider<LastLevelCompletedRepository> = provider(33)
    val lastScoreSentProvider: Provider<LastScoreSentProviderImpl> = provider(34)
    val adPolicy: Provider<AdPolicyImpl> = provider(44)
    val adsDisablingConsumer: Provider<BehaviorSubject<Boolean>> = provider(45)
    val timeSpentTracker: Provider<TimeSpentTrackerImpl> = provider(47)
    val adDependenciesProvider: Provider<AdDependencies> = provider(52)
    val adLimiter: Provider<AdLimiter> = provider(53)
    val adShowingsCounter: Provider<AdShowingsCounter> = provider(54)
    /**
     * This index is not the one features uses, so it is a separate memoized binding with its own
     * instance.
     */
    val featuresProvider: Provider<FeatureFlags> = provider(55)
    val gameCatalog: Provider<GameCatalog> = provider(58)
    val gameActivityProvider: Provider<GameActivityProvider> = provider(65)
    val adEventSinkProvider: Provider<AdsAnalytics> = provider(67)
    val adInGameRulesProvider: Provider<CompositeAdInGameRulesProvider> = provider(69)
    val defaultAdInGameRules: Provider<DefaultAdInGameRulesProvider> = provider(70)

    /**
     * These aliases return the very same Provider objects as the fields above, so a get() through
     * either name yields the same singleton.
     */
    val analyticsProvider get() = analytics
    val loggerProvider get() = logger
    val preferencesProvider get() = preferences
    val deviceIdManagerProvider get() = deviceIdManager
    /**
     * Unlike the others, this alias's name does not match its field: it exposes the adPolicy
     * binding at index 44.
     */
    val billingAdsAvailabilityProviderProvider get() = adPolicy
    val timeSpentTrackerProvider get() = timeSpentTracker
    val adLimiterProvider get() = adLimiter
    val adShowingsCounterProvider get() = adShowingsCounter
    val threadManagerProvider get() = threadManager
    val lastLevelCompletedRepositoryProvider get() = lastLevelCompletedRepository

    /**
     * Not a singleton: each get() measures anew.
     */
    val internalStorageSpaceProviderProvider = Provider { InternalStorageSpaceProvider() }

    /**
     * The sub id is the class name's position in VIEW_MODELS; for example, the game list's name
     * gives 2. An unknown name gives indexOf -1, which is passed on as is. The factory built below
     * only routes listed names here. Because the result is cast to ViewModel, every sub id's
     * provider must build one.
     */
    override fun create(key: String, savedStateHandle: SavedStateHandle): ViewModel =
        viewModelProvider(VIEW_MODELS.indexOf(key), SavedStateHolder(savedStateHandle)).get() as ViewModel

    /**
     * VIEW_MODELS becomes the factory's key set, so exactly those class names come back to
     * create() above. All other names go to the wrapped default factory.
     */
    override fun viewModelFactory(delegate: ViewModelProvider.Factory): ViewModelProvider.Factory =
        ViewModelFactory(VIEW_MODELS.toSet(), delegate, this)

    /**
     * Every build() returns a new ServiceHolder over this same component. The Service passed to
     * service() is ignored, so all services share the singleton bindings.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        override fun service(service: Service) = this

        override fun build() = ServiceHolder(this@SingletonComponent)
    }

    /**
     * BINDINGS sizes the provider array and must stay above the highest index used, which is 70;
     * otherwise provider(70) would throw. The order of VIEW_MODELS is the sub id, so reordering it
     * changes which provider a class name is built by.
     */
    companion object {
        const val BINDINGS = 71

        /**
         * The view models AppProviders builds, by sub id.
         */
        val VIEW_MODELS = listOf(
            "com.zalritro.games2020.billing.presentation.BillingViewModel",
            "com.zalritro.games2020.gdpr.GDPRViewModel",
            "com.zalritro.games2020.presentation.gamelist.GameListViewModel",
            "com.zalritro.games2020.presentation.game.GameViewModel",
            "com.zalritro.games2020.leaderboard.LeaderboardViewModel",
            "com.zalritro.games2020.game.lowmemory.LowMemoryViewModel",
            "com.zalritro.games2020.push.PushViewModel",
            "com.zalritro.games2020.rate.RateUsViewModel",
        )
    }
}
