/*
 * Builds the object for one binding of AppComponent, chosen by the integer index the provider was
 * created with, so a single Provider class serves every binding. get() switches on that index and
 * returns a plain Any; most branches construct a new object, while a few return a DAO, a Boolean,
 * an Rx subject or a shared library instance. Inputs come from other providers on the same
 * component through their own get() calls, so resolving one binding can pull in a whole chain of
 * others. Whether repeated calls share instances depends on how the component wraps these
 * providers, which this class does not decide. An index outside 0 to 70 throws AssertionError
 * carrying that index.
 */
package app.di.providers

import android.os.Build
import com.android.billingclient.api.BillingClient
import achievement.AchievementLevels
import achievement.AchievementNames
import activity.ActivityProvider
import ads.events.AdsAnalytics
import adconfig.AdConfigFactory
import ads2.DefaultAdLimiter
import ads2.AdShowingLimits
import ads2.AdShowingsCounter
import adpolicy.AdPolicyImpl
import app.ads.rules.CompositeAdInGameRulesProvider
import app.ads.rules.DefaultAdInGameRulesProvider
import app.ads.rules.FirebaseAdInGameRulesProvider
import billing.AnnualDiscountFormatter
import adsdisabling.PermanentAdsDisabledChecker
import analytics.FirebaseAnalyticsTracker
import analytics.GameAnalyticsSdk
import analytics.NoOpAnalyticsSdk
import analytics.CompositeAnalyticsTracker
import analytics.YandexMetricaSdk
import assetpacks.AssetPackStorage
import app.games2.RecentGames
import banners.data.BannerRepositoryImpl
import app.billing.BillingManager
import app.games.GameCatalog
import catalog.GameListSource
import download.CellularDataPrompt
import clock.SystemTimeProvider
import config.RemoteConfigUpdates
import crash.CrashReporter
import database.DatabaseManagerImpl
import database.GamesStorage
import device.DefaultInstallIdStore
import device.DeviceIdManagerImpl
import device.SessionIdProvider
import device.ThreadManager
import features.FeatureFlags
import gameactivity.GameActivityProvider
import gameplay.GamePlayStorageImpl
import app.games2.DatabaseGamesSource
import app.games2.GamesProvider
import games.NoOpGameServicesManager
import games.cache.GameUrlRegistry
import games.cache.GameVersionManager
import games.cache.PreferenceGameVersionCache
import handlers.SignalResultHandler
import app.mapping.GameMapper
import app.install.InstallSourceTracker
import leaderboard.GamesScoreCompleteProvider
import leaderboard.LeaderboardKeyProvider
import levels.LastLevelCompletedRepository
import logging.CompositeLogger
import logging.FileLogger
import logging.NoOpLogger
import network.NetworkHelper
import notificationids.NotificationIdGenerator
import app.permission.NoOpPermissionHandler
import app.permission.PushPermissionHandler
import prefs.PreferencesImpl
import app.billing3.BillingStateListener
import app.billing3.PurchaseUpdateListener
import app.settings.GameConfigTypeCache
import remoteconfig.FirebaseConfigAnalyticsTracker
import app.settings.RemoteSettingsManager
import scores.LastScoreSentProviderImpl
import signals.GameSignalCombiner
import store.StoreType
import timespent.TimeSpentTrackerImpl
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import billing.events.BillingEvents
import purchasing.PurchasesUpdate
import javax.inject.Provider

/**
 * Both fields fix the provider for its lifetime: index selects the branch in get(), and component
 * supplies the app context through appModule and the providers of every other binding.
 */
class ComponentProvider(
    val component: AppComponent,
    val index: Int,
) : Provider<Any> {
    /**
     * The result is typed Any, so the caller must cast it to its binding's type; pairing a
     * provider with the wrong index only fails at that cast, not here.
     */
    override fun get(): Any = when(index) {
        0 -> ActivityProvider(component.appModule.context)
        1 -> InstallSourceTracker(
            analytics = component.analytics.get(),
            context = component.appModule.context,
            installSourceProvider = component.installSourceProvider.get(),
        )
        // setOf keeps insertion order, so the trackers are handed over in the order listed; if two
        // of these providers returned the very same instance, the set would hold it once.
        2 -> CompositeAnalyticsTracker(
            targets = setOf(
                component.yandexMetricaTracker.get(),
                component.firebaseAnalyticsTracker.get(),
                component.noOpAnalyticsTracker.get(),
                component.gameAnalyticsTracker.get(),
            ),
            logger = component.logger.get(),
        )
        3 -> YandexMetricaSdk(
            appContext = component.appModule.context,
            activityProvider = component.activityProvider.get(),
            logger = component.logger.get(),
        )
        // Both loggers go into a Set, so if the primary and secondary providers yield one shared
        // instance it appears only once.
        4 -> CompositeLogger(
            loggers = setOf(
                component.primaryLogger.get(),
                component.secondaryLogger.get(),
            ),
        )
        5 -> {
            // The log directory is resolved before the check, so it is computed even when the flag
            // is false and a NoOpLogger is returned.
            val available = component.fileLoggerAvailable.get()
            val logDir = AppComponent.logDir(component)
            if (available) FileLogger(logDir) else NoOpLogger(1)
        }
        // This binding yields a Boolean, not an object: the answer the feature flags give for
        // "file_logger_available" at the moment get() runs.
        6 -> component.features.get().isEnabled("file_logger_available")
        7 -> FeatureFlags(
            preferences = component.preferences.get(),
        )
        8 -> PreferencesImpl(
            context = component.appModule.context,
        )
        9 -> NoOpLogger(0)
        10 -> FirebaseAnalyticsTracker(
            context = component.appModule.context,
            logger = component.logger.get(),
        )
        11 -> NoOpAnalyticsSdk()
        12 -> GameAnalyticsSdk(
            activityProvider = component.activityProvider.get(),
            logger = component.logger.get(),
        )
        13 -> SessionIdProvider(
            context = component.appModule.context,
        )
        14 -> DatabaseManagerImpl(
            context = component.appModule.context,
        )
        15 -> NetworkHelper(
            context = component.appModule.context,
        )
        // The device ID manager gets analytics, device info and the thread manager from the
        // component; none of them is created here.
        16 -> DeviceIdManagerImpl(
            analytics = component.analytics.get(),
            deviceInfo = component.deviceInfo.get(),
            threadManager = component.threadManager.get(),
        )
        17 -> DefaultInstallIdStore(
            context = component.appModule.context,
        )
        18 -> ThreadManager()
        // The settings manager takes both DAOs, preferences, the config update source, the config
        // analytics tracker, the logger and the network helper, so resolving it also opens the
        // database through the DAO bindings below.
        19 -> RemoteSettingsManager(
            analytics = component.analytics.get(),
            gamesDao = component.gamesDao.get(),
            bannersDao = component.bannersDao.get(),
            preferences = component.preferences.get(),
            remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
            firebaseConfigAnalyticsTracker = component.firebaseConfigTracker.get(),
            logger = component.logger.get(),
            networkHelper = component.networkHelper.get(),
        )
        // The cast to DatabaseManagerImpl throws ClassCastException if databaseManager is bound to
        // another implementation; the DAO is then taken from its database property via value, and
        // the next line does the same for banners.
        20 -> (component.databaseManager.get() as DatabaseManagerImpl).database.value.gamesDao()
        21 -> (component.databaseManager.get() as DatabaseManagerImpl).database.value.bannersDao()
        22 -> RemoteConfigUpdates()
        23 -> FirebaseConfigAnalyticsTracker(
            analytics = component.analytics.get(),
            preferences = component.preferences.get(),
        )
        24 -> DefaultInstallIdStore(
            context = component.appModule.context,
        )
        // The default uncaught exception handler is read when this branch runs, so the reporter
        // holds whichever handler was installed at that moment.
        25 -> CrashReporter(
            analytics = component.analytics.get(),
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler(),
            installSourceProvider = component.installSourceProvider.get(),
        )
        26 -> {
            val preferences = component.preferences.get()
            // On API 33 (TIRAMISU) and above, posting notifications needs a runtime permission, so
            // only those versions get PushPermissionHandler; older ones get NoOpPermissionHandler,
            // and preferences are resolved in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PushPermissionHandler(preferences) else NoOpPermissionHandler()
        }
        27 -> NotificationIdGenerator(
            preferences = component.preferences.get(),
        )
        28 -> {
            // The dependencies are resolved, but the created manager takes none of them.
            val leaderboardKeyProvider = component.leaderboardKeyProvider.get()
            val achievementNames = component.achievementNames.get()
            val achievementLevels = component.achievementLevels.get()
            val gamesScoreCompleteProvider = component.gamesScoreCompleteProvider.get()
            val activityProvider = component.activityProvider.get()
            val threadManager = component.threadManager.get()
            val lastLevelCompletedRepository = component.lastLevelCompletedRepository.get()
            val lastScoreSentProvider = component.lastScoreSentProvider.get()
            val gamePlayStorage = component.gamePlayStorage.get()
            NoOpGameServicesManager()
        }
        29 -> LeaderboardKeyProvider(
            context = component.appModule.context,
        )
        30 -> AchievementNames(
            component.appModule.context,
        )
        31 -> AchievementLevels(
            component.appModule.context,
        )
        32 -> GamesScoreCompleteProvider()
        33 -> LastLevelCompletedRepository(
            gamesScoreCompleteProvider = component.gamesScoreCompleteProvider.get(),
        )
        34 -> LastScoreSentProviderImpl(
            preferences = component.preferences.get(),
        )
        35 -> GamePlayStorageImpl(
            context = component.appModule.context,
        )
        // The billing event stream passed in comes from sharedObject, the same source given to
        // PurchaseUpdateListener and BillingStateListener further down, so all three share it
        // through the component; the purchase update stream comes from disposableBag.
        36 -> BillingManager(
            context = component.appModule.context,
            billingClient = component.billingClient.get(),
            billingAvailabilityHelper = component.billingChecker.get(),
            annualDiscountTextFormatter = component.annualDiscountFormatter.get(),
            billingClientStateListener = component.billingStateListener.get(),
            purchaseUpdateEvents = component.disposableBag.get(),
            billingAdsAvailabilityProvider = component.adPolicy.get(),
            analytics = component.analytics.get(),
            billingEvents = component.sharedObject.get(),
            logger = component.logger.get(),
        )
        // Purchase updates from the Play Billing client reach the listener resolved from
        // purchasesUpdatedListener; the billing library requires enablePendingPurchases to be
        // called before build.
        37 -> BillingClient.newBuilder(component.appModule.context)
            .setListener(component.purchasesUpdatedListener.get())
            .enablePendingPurchases()
            .build()
        38 -> PurchaseUpdateListener(
            billingEvents = component.sharedObject.get(),
            logger = component.logger.get(),
        )
        39 -> BillingEvents()
        40 -> {
            val preferences = component.preferences.get()
            val storeType = StoreType.GOOGLE
            PermanentAdsDisabledChecker(preferences)
        }
        41 -> AnnualDiscountFormatter()
        42 -> BillingStateListener(billingEvents = component.sharedObject.get())
        // A PublishSubject only delivers items emitted after subscription, so a subscriber that
        // attaches late does not see earlier purchase updates.
        43 -> PublishSubject.create<PurchasesUpdate>()
        44 -> AdPolicyImpl(
            adsDisabledForever = component.adsDisablingConsumer.get(),
            preferences = component.preferences.get(),
        )
        // Seeding the BehaviorSubject with the stored flag lets every new subscriber get the
        // current state at once; if the key was never written it starts at false. The value is
        // read once, when the subject is created, and the cast throws if preferences is bound to
        // another class.
        45 -> BehaviorSubject.createDefault(
            (component.preferences.get() as PreferencesImpl).getBoolean("is_ads_disabling_purchased", false),
        )
        46 -> FirebaseAdInGameRulesProvider(
            gamesDao = component.gamesDao.get(),
        )
        47 -> TimeSpentTrackerImpl(
            preferences = component.preferences.get(),
        )
        48 -> SystemTimeProvider()
        49 -> GameConfigTypeCache(
            cacheableGamesDatabaseProvider = component.sqlStorage.get(),
            remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
        )
        50 -> GamesStorage(
            gamesDao = component.gamesDao.get(),
        )
        // A Unit subject carries only the fact that something happened, with no payload.
        51 -> PublishSubject.create<Unit>()
        52 -> AdDependencies(
            deviceIdManager = component.deviceIdManager.get(),
            remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
            preferences = component.preferences.get(),
            adLimiter = component.adLimiter.get(),
            logger = component.logger.get(),
            analytics = component.analytics.get(),
        )
        53 -> {
            // Each limit below calls settingsSource.get() and AdConfigFactory.defaultAdConfig()
            // separately. If "interstitial_cap" holds 3, interstitialLimit is 3; if the key is
            // absent, the default config's interstitialCap is used. The numbers are copied into
            // AdShowingLimits once, when this branch builds the limiter.
            val adShowingsCounter = component.adShowingsCounter.get()
            // Caps are read from the remote config preferences, falling back to the default ad config.
            val interstitialCap = (component.settingsSource.get().preferences as PreferencesImpl)
                .getInt("interstitial_cap", AdConfigFactory.defaultAdConfig().interstitialCap)
            val bannersCap = (component.settingsSource.get().preferences as PreferencesImpl)
                .getInt("banners_cap", AdConfigFactory.defaultAdConfig().bannersCap)
            val minGameplayTime = (component.settingsSource.get().preferences as PreferencesImpl)
                .getInt("interstitial_minGameplayTime_cap", AdConfigFactory.defaultAdConfig().interstitialMinGameTimeCap)
            val minTimeBetweenAds = (component.settingsSource.get().preferences as PreferencesImpl)
                .getInt("interstitial_minTimeBetweenAd_cap", AdConfigFactory.defaultAdConfig().interstitialMinTimeBetweenAdsCap)
            val minStartTime = (component.settingsSource.get().preferences as PreferencesImpl)
                .getInt("interstitial_minStartTime_cap", AdConfigFactory.defaultAdConfig().interstitialMinGameStartTimeCap)
            val sharedPreferences = (component.settingsSource.get().preferences as PreferencesImpl)
                .sharedPreferences()
            val defaultTriggers = emptySet<String>()
            // getStringSet returns the default empty set when the key was never stored; the null
            // check also covers a null result.
            val storedTriggers = sharedPreferences.getStringSet("ad_trigger_not_show_interstitial", defaultTriggers)
            // toSet() copies the set, because the Set returned by SharedPreferences must not be
            // modified, and this copy is handed on to the limiter.
            val triggers = storedTriggers?.toSet() ?: defaultTriggers
            DefaultAdLimiter(
                adShowingCounter = adShowingsCounter,
                limits = AdShowingLimits(
                    interstitialLimit = interstitialCap,
                    bannerLimit = bannersCap,
                    minGameplaySec = minGameplayTime,
                    minTimeBetweenSec = minTimeBetweenAds,
                    minLifetimeSec = minStartTime,
                    adTriggersNotShowInterstitial = triggers,
                ),
                remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
                timespentTracker = component.timeSpentTracker.get(),
                preferences = component.preferences.get(),
                logger = component.logger.get(),
            )
        }
        54 -> AdShowingsCounter()
        55 -> FeatureFlags(
            preferences = component.preferences.get(),
        )
        56 -> GameUrlRegistry(
            context = component.appModule.context,
            cacheableGamesDatabaseProvider = component.sqlStorage.get(),
            remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
        )
        // Two separate SignalResultHandler objects are built over the same catalog and list
        // source: one feeds the signal combiner, the other is nested behind asset pack storage for
        // localGamesSource. Whether they share one catalog instance depends on how gameCatalog is
        // provided.
        57 -> GamesProvider(
            localGames = GameSignalCombiner(
                signalResultHandler1 = SignalResultHandler(
                    component.gameCatalog.get(),
                    component.gameListSource.get(),
                ),
                gamesDataSource = component.gamesDataSource.get(),
                bannersRepository = component.bannerRepository.get(),
                gameCatalog = component.gameCatalog.get(),
            ),
            localGamesSource = SignalResultHandler(
                component.assetPackStorage.get(),
                SignalResultHandler(
                    component.gameCatalog.get(),
                    component.gameListSource.get(),
                ),
            ),
            gamePlayStorage = component.gamePlayStorage.get(),
            assetPackManager = component.assetPackManager.get(),
            serverGamesManager = component.gameVersionManager.get(),
            analytics = component.analytics.get(),
            logger = component.logger.get(),
            recentGames = RecentGames(component.assetPackStorage.get()),
        )
        58 -> GameCatalog()
        59 -> GameListSource()
        60 -> {
            // Resolved for the binding, but not passed on.
            val features = component.features.get()
            // GameMapper is passed without a constructor call, so it is a Kotlin object shared by
            // every source built here.
            DatabaseGamesSource(
                gameCatalog = component.gameCatalog.get(),
                cacheableGamesDatabaseProvider = component.sqlStorage.get(),
                gamesDao = component.gamesDao.get(),
                gameMapper = GameMapper,
            )
        }
        61 -> {
            // Resolved for the binding, but not passed on.
            val features = component.features.get()
            BannerRepositoryImpl(
                bannersDao = component.bannersDao.get(),
                adConfigFactory = AdConfigFactory(),
            )
        }
        62 -> AssetPackStorage(
            context = component.appModule.context,
        )
        63 -> {
            val context = component.appModule.context
            // Locking on the factory class keeps two threads from running getInstance for the same
            // context at once; the manager returned is the one the Play asset pack library gives
            // for that context.
            synchronized(AssetPackManagerFactory::class.java) {
                AssetPackManagerFactory.getInstance(context)
            }
        }
        64 -> GameVersionManager(
            downloader = component.gameActivityProvider.get(),
            remoteConfigUpdatesManager = component.remoteConfigUpdates.get(),
            versionCache = component.gameVersionCache.get(),
        )
        // pushNotificationHelper is a plain function on the component, not a Provider, so it is
        // called directly rather than through get().
        65 -> GameActivityProvider(
            context = component.appModule.context,
            activityProvider = component.activityProvider.get(),
            pushNotificationHelper = component.pushNotificationHelper(),
        )
        66 -> PreferenceGameVersionCache(
            preferences = component.preferences.get(),
            cacheableGamesDatabaseProvider = component.sqlStorage.get(),
        )
        67 -> AdsAnalytics(
            analytics = component.analytics.get(),
            logger = component.logger.get(),
        )
        // The prompt needs the current activity, the asset pack manager and analytics; its asset
        // pack manager comes through the assetPackManager binding like GamesProvider's does.
        68 -> CellularDataPrompt(
            activityProvider = component.activityProvider.get(),
            assetPackManager = component.assetPackManager.get(),
            analytics = component.analytics.get(),
        )
        // Both rule providers are resolved and handed over together, the defaults first so that
        // the remote rules override them; the default provider is built at index 70 and takes no
        // inputs.
        69 -> CompositeAdInGameRulesProvider(
            defaultAdInGameRulesProvider = component.defaultAdInGameRules.get(),
            firebaseAdInGameRulesProvider = component.firebaseAdInGameRules.get(),
        )
        70 -> DefaultAdInGameRulesProvider()
        else -> throw AssertionError(index)
    }
}
