/*
 * Builds the app's dependency graph by hand. Singleton bindings are fetched by numeric index
 * through ComponentProvider. View models and each activity's ad manager come from AppProviders,
 * given a holder for their scope. Provider fields are each tied to one index at construction, and
 * the injection methods fill application and activity fields from them. Adding or renumbering a
 * binding means keeping the index here in step with the index ComponentProvider resolves.
 */
package app.di.providers

import io.reactivex.rxjava3.core.Observable
import achievement.AchievementLevels
import achievement.AchievementNames
import adapi.AdManager
import billing.AnnualDiscountFormatter
import android.app.Activity
import app.ads.rules.FirebaseAdInGameRulesProvider
import app.billing.BillingManager
import app.billing5.BaseBillingFragment_GeneratedInjector
import androidx.fragment.app.Fragment
import app.features.FeaturesClickListener
import app.billing3.BillingStateListener
import app.billing3.PurchaseUpdateListener
import dao.BannersDao
import dao.GamesDao
import app.gamecontrol.GameActivity
import app.games2.GamesProvider
import app.install.InstallSourceTracker
import app.permission.PermissionHandler
import app.settings.GameConfigTypeCache
import app.settings.RemoteSettingsManager
import assetpacks.AssetPackStorage
import audio.JsAudioManagerImpl
import banners.data.BannerRepositoryImpl
import billing.BillingChecker
import billing.events.BillingEvents
import catalog.GameListSource
import com.android.billingclient.api.BillingClient
import com.google.android.play.core.assetpacks.AssetPackManager
import com.zalritro.games2020.GameApplication
import com.zalritro.games2020.billing.presentation.BillingActivity
import com.zalritro.games2020.presentation.gamelist.GameListActivity
import database.GamesStorage
import download.CellularDataPrompt
import app.games2.DatabaseGamesSource
import games.LeaderboardManager
import games.cache.GameUrlRegistry
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import gameplay.GamePlayStorageImpl
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import javax.inject.Provider
import logging.ShareConfig
import network.NetworkHelper
import notificationids.NotificationIdGenerator
import notifications.NotificationService
import notifications.PushNotificationHelper
import purchasing.PurchasesUpdate
import remoteconfig.FirebaseConfigAnalyticsTracker
import uihelpers.UiHelper

/**
 * The app's component: its bindings are the switching providers ComponentProvider (singletons,
 * by index) and AppProviders (the activity's ad manager and the view models). BaseApplication
 * builds it with the application context.
 */
class AppComponent(appModule: AppModule) : SingletonComponent(appModule), BaseBillingFragment_GeneratedInjector {
    /**
     * Exposes this instance, typed as its own SingletonComponent, to Java code reading a plain
     * field.
     */
    @JvmField val singletonComponent: SingletonComponent = this

    /**
     * Created once per component, so every view-model-level provider shares this holder.
     */
    private val modulesHolder = ModuleHolder(this)

    /**
     * Creates a new ComponentProvider for the requested index on every call.
     */
    override fun binding(index: Int): Provider<Any> = ComponentProvider(this, index)

    /**
     * Each call wraps the shared module holder and the caller's saved-state holder in a new
     * AppProviders.
     */
    override fun viewModelProvider(subId: Int, holder: SavedStateHolder): Provider<Any> =
        AppProviders(this, modulesHolder, holder, subId, 1)

    /**
     * Each call builds a new provider over a new ActivityHolder, resolves it at once and casts the
     * result; a non-AdManager result throws ClassCastException.
     */
    override fun activityAdManager(activity: Activity): AdManager =
        AppProviders(this, modulesHolder, ActivityHolder(activity, this), 0, 0).get() as AdManager

    /**
     * Not a singleton: every caller gets its own helper over the shared permission handler and id
     * generator.
     */
    fun pushNotificationHelper() = PushNotificationHelper(permissionHandler.get(), notificationIdGenerator.get())

    override fun pushManager(): NotificationService = pushNotificationHelper()

    /**
     * Fills GameApplication's @Inject fields; BaseApplication calls it before GameApplication's
     * onCreate reads them.
     */
    fun injectGameApplication(application: GameApplication) {
        application.analytics = analytics.get()
        application.remoteConfig = settingsSource.get()
        application.deviceManager = deviceIdManager.get()
        // The uncaught-exception handler is reached only by its index; no named field binds it.
        application.exceptionHandler = provider<Thread.UncaughtExceptionHandler>(25).get()
        // The application gets its own helper, separate from the one each pushManager caller
        // receives.
        application.pushManager = pushNotificationHelper()
        application.logger = logger.get()
        application.timespentTracker = timeSpentTracker.get()
        application.internalStorageSpaceProvider = internalStorageSpaceProviderProvider.get()
        // The main-thread watchdog starts with the app.
        provider<InstallSourceTracker>(1).get()
        // So does the store connection: once connected, the billing manager loads the products (and stores whether
        // billing is available) before a billing page asks for them.
        billingFlowProvider.get()
    }

    override fun injectActivity(activity: Activity) {
        // The checks are separate ifs, so an activity matching more than one type gets every
        // matching set of fields.
        if (activity is GameActivity) {
            activity.networkHelper = networkHelper.get()
            activity.logger = logger.get()
            // Each game activity gets a new audio manager and UI helper; only the preferences are
            // shared.
            activity.jsAudioManager = JsAudioManagerImpl(preferences.get())
            activity.uiHelper = UiHelper()
        }
        if (activity is BillingActivity) {
            activity.productAcknowledgedEvents = productAcknowledgedEventsProvider.get()
        }
        if (activity is GameListActivity) {
            activity.pushPermissionHelper = permissionHandler.get()
        }
    }

    /**
     * The billing fragment takes nothing beyond its view model, which the factory builds.
     */
    override fun injectBaseBillingFragment(fragment: Fragment) {}

    /**
     * Each field below fixes one index at construction; calling get() on it resolves that binding
     * when called.
     */
    val databaseManager: Provider<Any> = provider(14)
    val networkHelper: Provider<NetworkHelper> = provider(15)
    val settingsSource: Provider<RemoteSettingsManager> = provider(19)
    val gamesDao: Provider<GamesDao> = provider(20)
    val bannersDao: Provider<BannersDao> = provider(21)
    val firebaseConfigTracker: Provider<FirebaseConfigAnalyticsTracker> = provider(23)
    val permissionHandler: Provider<PermissionHandler> = provider(26)
    val notificationIdGenerator: Provider<NotificationIdGenerator> = provider(27)
    val leaderboardManager: Provider<LeaderboardManager> = provider(28)
    val achievementNames: Provider<AchievementNames> = provider(30)
    val achievementLevels: Provider<AchievementLevels> = provider(31)
    val gamePlayStorage: Provider<GamePlayStorageImpl> = provider(35)
    val billingFlowProvider: Provider<BillingManager> = provider(36)
    val billingClient: Provider<BillingClient> = provider(37)
    val purchasesUpdatedListener: Provider<PurchaseUpdateListener> = provider(38)
    val sharedObject: Provider<BillingEvents> = provider(39)
    val billingChecker: Provider<BillingChecker> = provider(40)
    val annualDiscountFormatter: Provider<AnnualDiscountFormatter> = provider(41)
    val billingStateListener: Provider<BillingStateListener> = provider(42)
    val disposableBag: Provider<PublishSubject<PurchasesUpdate>> = provider(43)
    val firebaseAdInGameRules: Provider<FirebaseAdInGameRulesProvider> = provider(46)
    val remoteConfigFlagsProvider: Provider<GameConfigTypeCache> = provider(49)
    val sqlStorage: Provider<GamesStorage> = provider(50)
    val productAcknowledgedEventsProvider: Provider<PublishSubject<Unit>> = provider(51)
    val gameUrlRegistryProvider: Provider<GameUrlRegistry> = provider(56)
    val gamesRepositoryProvider: Provider<GamesProvider> = provider(57)
    val gameListSource: Provider<GameListSource> = provider(59)
    val gamesDataSource: Provider<DatabaseGamesSource> = provider(60)
    val bannerRepository: Provider<BannerRepositoryImpl> = provider(61)
    val assetPackStorage: Provider<AssetPackStorage> = provider(62)
    val assetPackManager: Provider<AssetPackManager> = provider(63)
    val gameVersionManager: Provider<GameVersionManager> = provider(64)
    val gameVersionCache: Provider<PreferenceGameVersionCache> = provider(66)
    val cellularDataPromptProvider: Provider<CellularDataPrompt> = provider(68)
    /** Not a singleton. */
    @JvmField val featuresClickListener = Provider { FeaturesClickListener() }

    /**
     * These aliases return the very provider objects named, for code that expects these names.
     */
    val networkHelperProvider get() = networkHelper
    val firebaseRemoteConfigManagerProvider get() = settingsSource
    val leaderboardManagerProvider get() = leaderboardManager
    val gamePlayStorageProvider get() = gamePlayStorage
    val billingAvailabilityHelperProvider get() = billingChecker
    /** The purchase updates the billing client's listener emits (index 38 feeds [sharedObject]). */
    val purchaseUpdateEventsProvider: Provider<Observable<PurchasesUpdate>> = Provider { sharedObject.get().purchaseUpdates }
    /**
     * Exposes adsDisablingConsumer under the purchase-flag name.
     */
    val isAdsDisablingPurchasedProvider get() = adsDisablingConsumer
    val featuresClickListenerProvider get() = featuresClickListener

    /**
     * Builds the path under the app's files directory without creating the folder, so code that
     * writes there must create it.
     */
    companion object {
        /**
         * Where the file logger writes and the send-logs button reads.
         */
        fun logDir(component: AppComponent): File = File(component.appModule.context.filesDir, "logs")
    }
}

/**
 * Bindings of the view-model level that are not singletons.
 */
class ModuleHolder(component: AppComponent) {
    /**
     * Builds a new ShareConfig on each get and reads the feature flag at that moment, so a flag
     * change applies on the next request. With the flag off, the log directory passed is null.
     */
    val shareConfigProvider: Provider<ShareConfig> =
        Provider {
            val fileLoggerOn = component.features.get().isEnabled("file_logger_available")
            ShareConfig(AppComponent.logDir(component).takeIf { fileLoggerOn })
        }
}
