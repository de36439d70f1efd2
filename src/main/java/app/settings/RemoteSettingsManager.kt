/*
 * Fetches Firebase Remote Config each time the network status stream emits, turns its JSON values
 * into ad-library settings, banners and per-game configs, and pushes them into preferences, the
 * games and banners tables and update events. fetchRemoteConfig hands the fetched values to
 * BackgroundTask, and the resulting RemoteConfig goes to setSettings. A failed fetch goes through
 * applyStoredSettings instead, which calls setSettings with fixed timings and default ad settings
 * and leaves games and banners alone. The parse methods implement SettingsSource and report each
 * JSON's optional id to the analytics tracker.
 */
package app.settings

import adconfig.AdConfig
import adconfig.AdLibraryEntry
import analytics.Analytics
import analytics.CustomEvent
import analytics2.RatingEvent
import app.background.BackgroundTask
import config.RemoteConfigUpdates
import dao.BannersDao
import dao.GamesDao
import prefs.Preferences
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.zalritro.games2020.two.player.offline.games.R
import configevents.AdConfigEvent
import configevents.GameAdRulesEvent
import configevents.GameAdUrlsEvent
import configevents.GameConfigTypesEvent
import database.BannerEntry
import database.GameConfig
import database.GameInfo
import games.info.GameInfo2
import database.RemoteGameSettings
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import network.NetworkHelper
import org.json.JSONException
import org.json.JSONObject
import remoteconfig.RemoteConfigRequestEvent
import util.optIntOrNull
import util.optStringOrNull
import remoteconfig.FirebaseConfigAnalyticsTracker

class RemoteSettingsManager(
    val analytics: Analytics,
    val gamesDao: GamesDao,
    val bannersDao: BannersDao,
    val preferences: Preferences,
    val remoteConfigUpdatesManager: RemoteConfigUpdates,
    val firebaseConfigAnalyticsTracker: FirebaseConfigAnalyticsTracker,
    val logger: Logger,
    networkHelper: NetworkHelper
) : SettingsSource {
    /**
     * Subscription made in init to the network status stream; within this class it is the only
     * place a fetch is started.
     */
    var configListener: Disposable? = null
    /**
     * True from the moment a network emission starts a fetch until the fetch's complete listener
     * runs; emissions arriving in between are dropped rather than queued.
     */
    var fetchInProgress = false

    init {
        // Fetch the remote config when the network state changes
        configListener = networkHelper.connectionStatus.subscribe {
            if (!fetchInProgress) {
                fetchInProgress = true
                fetchRemoteConfig()
            }
        }
    }

    override fun getLastTimeInGame(): Long {
        // Returns 60 until setSettings has stored a value under the same key.
        return preferences.getLong("LastTimeInGame", 60L)
    }

    fun fetchRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        // An empty settings block leaves every fetch setting at the library's defaults.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings { })
        // The in-app defaults from the XML resource give each key a value before any fetch has
        // been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        val event = RemoteConfigRequestEvent("SendRequest")
        analytics.track(event)
        val remoteConfigManager = Firebase.remoteConfig
        // All three listeners attach to the same Task: the complete listener clears
        // fetchInProgress on either outcome, a failure falls back to applyStoredSettings, and a
        // success parses the activated values.
        remoteConfigManager.fetchAndActivate()
            .addOnCompleteListener { fetchInProgress = false }
            .addOnFailureListener { applyStoredSettings() }
            // BackgroundTask kind 3 parses the active values; a time with neither a fetched nor a
            // default value takes the stored default.
            .addOnSuccessListener {
                // If BackgroundTask returns any type other than RemoteConfig, the cast throws
                // ClassCastException inside the success listener.
                val config = BackgroundTask(3, remoteConfigManager.all, this).call() as RemoteConfig
                // Missing timings fall back to the same 60, 60 and 30 seconds that
                // applyStoredSettings uses.
                setSettings(
                    config.allTimeInGames ?: 60L,
                    config.lastTimeInGame ?: 60L,
                    config.timeToShowGPReview ?: 30L,
                    config.showGooglePopupWithoutCustomPopup,
                    config.games,
                    config.banners,
                    config.adConfig
                )
            }
    }

    @Throws(JSONException::class)
    override fun parseAdLibrarySettings(config: String?): AdConfig {
        if (config == null) {
            return AdConfig.createDefault()
        }
        val root = JSONObject(config)
        val adLibrarySettings = root.getJSONObject("adlibrary_settings")
        val configId = try {
            root.getString("id")
        } catch (e: JSONException) {
            null
        }
        // The id is reported before the required fields are read, so a config that fails later in
        // this method has still been tracked.
        if (configId != null) {
            firebaseConfigAnalyticsTracker.trackConfigId("AdLibrary", configId)
        }
        val adLibrary = root.getString("adLibrary")
        val interstitialCap = adLibrarySettings.getInt("interstitial_cap")
        val bannersCap = adLibrarySettings.getInt("banners_cap")
        val minGameplayTimeCap = adLibrarySettings.getInt("interstitial_minGameplayTime_cap")
        val minTimeBetweenAdCap = adLibrarySettings.getInt("interstitial_minTimeBetweenAd_cap")
        val minStartTimeCap = adLibrarySettings.getInt("interstitial_minStartTime_cap")
        val adTriggerNotShowJson = adLibrarySettings.getJSONArray("ad_trigger_not_show_interstitial")
        val adTriggerList = mutableListOf<String>()
        for (i in 0 until adTriggerNotShowJson.length()) {
            // Each trigger element must be a JSON string; a number or object here throws
            // ClassCastException, not JSONException.
            adTriggerList.add(adTriggerNotShowJson.get(i) as String)
        }
        var showUmp = false
        try {
            // Stays false when the key is absent or holds neither a boolean nor a "true"/"false"
            // string.
            showUmp = adLibrarySettings.getBoolean("need_to_show_ump")
        } catch (e: JSONException) {
        }
        return AdConfig(
            adLibrary = adLibrary,
            bannersCap = bannersCap,
            interstitialCap = interstitialCap,
            interstitialMinGameTimeCap = minGameplayTimeCap,
            interstitialMinTimeBetweenAdsCap = minTimeBetweenAdCap,
            interstitialMinGameStartTimeCap = minStartTimeCap,
            adTriggerNotShowList = adTriggerList,
            needToShowUmp = showUmp
        )
    }

    @Throws(JSONException::class)
    override fun parseBanners(config: String?): List<BannerEntry> {
        if (config == null) {
            return emptyList()
        }
        val list = mutableListOf<BannerEntry>()
        val root = JSONObject(config)
        val bannersArray = root.getJSONArray("banners")
        for (i in 0 until bannersArray.length()) {
            val bannerJson = bannersArray.get(i) as JSONObject
            val gameName = optStringOrNull("game_id", bannerJson)
            if (gameName != null) {
                val url = optStringOrNull("image_url", bannerJson)
                if (url != null) {
                    val pos = optIntOrNull("position", bannerJson)
                    if (pos != null) {
                        list.add(BannerEntry(gameName, pos, url))
                    }
                }
            }
        }
        // The id is read only after the loop, so a failure while reading the array means no id is
        // tracked, unlike in parseAdLibrarySettings.
        val configId = optStringOrNull("id", root)
        if (configId != null) {
            firebaseConfigAnalyticsTracker.trackConfigId("Banners", configId)
        }
        return list
    }

    @Throws(JSONException::class)
    override fun parseGames(config: String?): List<GameConfig> {
        if (config == null) {
            return emptyList()
        }
        val list = mutableListOf<GameConfig>()
        val root = JSONObject(config)
        val gamesArray = root.getJSONArray("games")
        for (i in 0 until gamesArray.length()) {
            val gameJson = gamesArray.get(i) as JSONObject
            val gameName = try {
                gameJson.getString("game_name")
            } catch (e: JSONException) {
                null
            }
            // Entries without game_name are skipped but still advance i, so the stored positions
            // can have gaps: an array whose second entry lacks a name gives configs at positions 0
            // and 2.
            if (gameName != null) {
                val adRulesJson = try {
                    gameJson.getJSONObject("ad_rules")
                } catch (e: JSONException) {
                    null
                }
                val adRules = if (adRulesJson == null) null else {
                    // Counter rules that are left out stay null, the boolean defaults to false and
                    // both minimums default to 0.
                    val eachNLevels = optIntOrNull("eachNLevels", adRulesJson)
                    val eachNSeconds = optIntOrNull("eachNSeconds", adRulesJson)
                    val hasRewardedVideo = adRulesJson.optBoolean("hasRewardedVideo", false)
                    val eachNScores = optIntOrNull("eachNScores", adRulesJson)
                    val minimumLevel = adRulesJson.optInt("minimumLevel", 0)
                    val minimumTimePlayed = adRulesJson.optInt("minimumTimePlayedInGameSec", 0)
                    val jsPopupEachNSeconds = optIntOrNull("js_popup_each_n_seconds", adRulesJson)
                    AdInGameRule(
                        hasRewardedVideo,
                        eachNSeconds,
                        eachNLevels,
                        eachNScores,
                        minimumLevel,
                        minimumTimePlayed,
                        jsPopupEachNSeconds = jsPopupEachNSeconds
                    )
                }
                val remoteGameJson = try {
                    gameJson.getJSONObject("remote_game")
                } catch (e: JSONException) {
                    null
                }
                val remoteSettings = if (remoteGameJson == null) null else {
                    val version = optIntOrNull("version", remoteGameJson)
                    val gameUrl = try {
                        remoteGameJson.getString("game_url")
                    } catch (e: JSONException) {
                        null
                    }
                    // A GameInfo2 needs both version and game_url. The settings object is still
                    // kept for iconUrl when either is missing.
                    val remoteGame = if (version != null && gameUrl != null) GameInfo2(version, gameUrl) else null
                    val iconUrl = try {
                        remoteGameJson.getString("icon_url")
                    } catch (e: JSONException) {
                        null
                    }
                    RemoteGameSettings(remoteGame, iconUrl)
                }
                val title = try {
                    gameJson.getString("title")
                } catch (e: JSONException) {
                    null
                }
                val category = try {
                    gameJson.getString("category")
                } catch (e: JSONException) {
                    null
                }
                var horizontal = false
                try {
                    horizontal = gameJson.getBoolean("is_horizontal")
                } catch (e: JSONException) {
                }
                // GameInfo is built only when both title and category are present.
                val gameInfo = if (title != null && category != null) GameInfo(title, category, horizontal) else null
                var soundToggleType = 0
                try {
                    // Defaults to 0 when the key is absent or cannot be read as an int.
                    soundToggleType = gameJson.getInt("sound_toggle_type")
                } catch (e: JSONException) {
                }
                // config_type later feeds GameConfigTypesEvent and, through it, the type map in
                // GameConfigTypeCache.
                val configType = optIntOrNull("config_type", gameJson)
                list.add(
                    GameConfig(
                        gameName,
                        i,
                        adRules,
                        remoteSettings,
                        gameInfo,
                        soundToggleType,
                        configType
                    )
                )
            }
        }
        // Reported as GamesSettings, but only after every entry has parsed.
        val configId = try {
            root.getString("id")
        } catch (e: JSONException) {
            null
        }
        if (configId != null) {
            firebaseConfigAnalyticsTracker.trackConfigId("GamesSettings", configId)
        }
        return list
    }

    /**
     * Used when the fetch fails. Timings go back to 60, 60 and 30 seconds, and the ad config takes
     * every field from AdConfig.createDefault() except the trigger list, which keeps the set that
     * setSettings last stored. Games and banners are passed as null, so their tables and game
     * events stay untouched, yet is_remote_config_values_fetched is still written as true.
     */
    override fun applyStoredSettings() {
        val defaultSettings = AdConfig.createDefault()
        val sharedPreferences = preferences.sharedPreferences()
        val set = sharedPreferences.getStringSet("ad_trigger_not_show_interstitial", emptySet())
        // The stored set is copied before use. A missing key gives an empty list, and the list
        // follows the set's iteration order, not the original JSON order.
        val adTriggerList = (set?.toSet() ?: emptySet()).toList()
        setSettings(
            allTimeInGames = 60L,
            lastTimeInGame = 60L,
            timeToShowGPReview = 30L,
            showGooglePopupWithoutCustomPopup = false,
            gamesConfig = null,
            bannersConfig = null,
            adConfigResult = AdConfig(
                adLibrary = defaultSettings.adLibrary,
                bannersCap = defaultSettings.bannersCap,
                interstitialCap = defaultSettings.interstitialCap,
                interstitialMinGameTimeCap = defaultSettings.interstitialMinGameTimeCap,
                interstitialMinTimeBetweenAdsCap = defaultSettings.interstitialMinTimeBetweenAdsCap,
                interstitialMinGameStartTimeCap = defaultSettings.interstitialMinGameStartTimeCap,
                adTriggerNotShowList = adTriggerList,
                needToShowUmp = defaultSettings.needToShowUmp
            )
        )
    }

    /**
     * Serves both the fetched and the fallback path. It writes the scalar settings to preferences,
     * then for non-null inputs publishes per-game events and replaces the games and banners
     * tables, then tracks rating analytics, and finally publishes the AdConfigEvent.
     */
    fun setSettings(
        allTimeInGames: Long,
        lastTimeInGame: Long,
        timeToShowGPReview: Long,
        showGooglePopupWithoutCustomPopup: Boolean,
        gamesConfig: List<GameConfig>?,
        bannersConfig: List<BannerEntry>?,
        adConfigResult: AdConfig
    ) {
        // These keys are the ones read back by getLastTimeInGame and applyStoredSettings. The
        // trigger list is stored as a set, so duplicates collapse and order is lost.
        val preferencesMap = mapOf(
            "AllTimeInGames" to allTimeInGames,
            "LastTimeInGame" to lastTimeInGame,
            "TimeToShowGPReview" to timeToShowGPReview,
            "adLibrary" to adConfigResult.adLibrary,
            "interstitial_cap" to adConfigResult.interstitialCap,
            "banners_cap" to adConfigResult.bannersCap,
            "interstitial_minTimeBetweenAd_cap" to adConfigResult.interstitialMinTimeBetweenAdsCap,
            "interstitial_minGameplayTime_cap" to adConfigResult.interstitialMinGameTimeCap,
            "interstitial_minStartTime_cap" to adConfigResult.interstitialMinGameStartTimeCap,
            "ad_trigger_not_show_interstitial" to adConfigResult.adTriggerNotShowList.toSet(),
            "need_to_show_ump" to adConfigResult.needToShowUmp,
            "show_google_popup_without_custom_popup" to showGooglePopupWithoutCustomPopup,
            "is_remote_config_values_fetched" to true
        )
        preferences.putAll(preferencesMap)
        if (gamesConfig != null) {
            // Only games with a GameInfo2 produce an entry.
            val remoteGames = gamesConfig
                .filter { it.remoteSettings?.remoteGame != null }
                .mapNotNull { game ->
                    game.remoteSettings?.remoteGame?.let { AdLibraryEntry(game.gameName, it.version, it.url) }
                }
            // Published whenever gamesConfig is non-null, even if no game has a GameInfo2.
            remoteConfigUpdatesManager.publish(GameAdRulesEvent(remoteGames))
            // Pairs each game name with the icon URL from its remote_game block, including games
            // that have no GameInfo2.
            val iconUrls = gamesConfig
                .filter { it.remoteSettings?.iconUrl != null }
                .mapNotNull { game ->
                    game.remoteSettings?.iconUrl?.let { game.gameName to it }
                }
            remoteConfigUpdatesManager.publish(GameAdUrlsEvent(iconUrls))
            // When two configs share a game name, associate keeps the last one;
            // GameConfigTypeCache then replaces its whole map with this one.
            val configTypes = gamesConfig
                .filter { it.configType != null }
                .associate { it.gameName to it.configType!! }
            remoteConfigUpdatesManager.publish(GameConfigTypesEvent(configTypes))
            // Replace the stored games in the background
            var gamesUpdateError: Throwable? = null
            // andThen starts insertAll only after deleteAll completes, and subscribeOn runs both
            // on the io scheduler rather than the caller's thread. The empty error consumer keeps
            // a failure from reaching RxJava's global error handler.
            gamesDao.deleteAll()
                .andThen(gamesDao.insertAll(gamesConfig))
                .doOnDispose { gamesUpdateError = null }
                .doOnError { gamesUpdateError = it }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
        if (bannersConfig != null) {
            // Replace the stored banners in the background
            var bannersUpdateError: Throwable? = null
            // Same delete-then-insert sequence as for games, on the io scheduler.
            bannersDao.deleteAll()
                .andThen(bannersDao.insertAll(bannersConfig))
                .doOnDispose { bannersUpdateError = null }
                .doOnError { bannersUpdateError = it }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
        // For timings 120, 60 and 30 this builds
        // {"SetSettings":"PlayInGames120Sec_LastPlay60Sec_GPShow30Sec"}.
        val msg = StringBuilder("{\"SetSettings\":\"PlayInGames")
        msg.append(allTimeInGames)
        msg.append("Sec_LastPlay")
        msg.append(lastTimeInGame)
        msg.append("Sec_GPShow")
        msg.append(timeToShowGPReview)
        msg.append("Sec\"}")
        val customEvent = CustomEvent("RatingEvent", msg.toString())
        analytics.track(customEvent)
        // The same timings also go out as a typed RatingEvent, so each call tracks two events.
        analytics.track(RatingEvent("SetSettings", allTimeInGames, lastTimeInGame, timeToShowGPReview))
        // Published last, after the preferences write and any game events.
        remoteConfigUpdatesManager.publish(AdConfigEvent(adConfigResult))
    }
}
