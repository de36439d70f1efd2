/*
 * Implements the Analytics interface on top of the t3, w7 and wg.n_2 calls. initialize runs a
 * one-time setup guarded by w7.b_2.f, then hands the GameAnalytics key pair to t3.c_2.c. The setup
 * stores the application context, picks a cache directory, checks for root, hashes the signing
 * certificate, reads installer and version data and registers a connectivity receiver. track turns
 * each known event type into a colon-separated string or numeric arguments for wg.n_2 and ignores
 * the rest. State carried across calls: adNetwork, written by impression events and read by
 * ad-status events, and the companion's purchasePlace and purchaseItem, read by later purchase
 * events.
 */
package analytics

import activity.ActivityProvider
import activities.NamedActivity
import adformat.IconFormat
import ads.AdEvent
import ads.AdStatus
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import assetsdelivery.AdBreakAssetsDeliveryResult
import assetsdelivery.AssetsDeliveryResult
import assetsdelivery.DownloadStatusEvent
import assetsdelivery.GroupInstalledForGameResult
import analytics2.ImpressionDataEvent
import events.AdViewConnectionEvent
import events.CustomParamEvent
import events.CustomValueEvent
import events.DidClickRateUsButton
import events.DidShowOfferTopUpEvent
import analytics2.ExceptionEvent
import events.GdprEvent
import analytics2.LowMemoryEvent
import analytics2.RatingEvent
import logging.Logger
import progression.Complete
import progression.Fail
import events.LevelEvent
import session.GameSessionEvent
import trackers.GameAnalyticsListener
import purchase.PurchaseAdShow
import purchase.PurchaseClicked
import purchase.PurchaseFailed
import events.PurchaseEvent
import purchase.PurchaseLaunched
import remoteconfig.RemoteConfigRequestEvent
import remoteconfig.RemoteConfigUpdatedEvent
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.security.MessageDigest

internal class GameAnalyticsSdk(
    private val activityProvider: ActivityProvider,
    private val logger: Logger
) : Analytics, GameAnalyticsListener {
    // region Init

    override fun initialize(activity: Activity, configuration: Map<String, Any?>) {
        // Runs on every initialize call, before the one-time block, so this value reaches t3.c_2.c
        // even when the setup below is skipped.
        t3.c_2.c(l3.e_2(true, 2))

        // Missing keys give null; a present value that is not a String makes this cast throw
        // ClassCastException.
        val gaApiKey = configuration["GameAnalytics_app_key"] as String?
        val gaSecretKey = configuration["GameAnalytics_secret_key"] as String?

        if (!w7.b_2.f) {
            // The flag is set before any setup step runs, so any later initialize call skips this
            // block and goes straight to the key hand-off below.
            w7.b_2.f = true
            w7.b_2.h = activity.javaClass.canonicalName
            val applicationContext = activity.applicationContext
            w7.b_2.c = applicationContext
            applicationContext.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            applicationContext.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE")

            // The external cache is used only outside of instant apps
            var useExternalCache = false
            // Reflection keeps the instant-apps class optional: a missing class or method, or a
            // throwing call, gives null. Only an explicit true turns the external cache off, so
            // null or false both give useExternalCache = true when externalCacheDir exists.
            if (w7.b_2.c.externalCacheDir != null) {
                val context = w7.b_2.c
                val isInstantApp: Boolean? = try {
                    Class.forName("com.google.android.instantapps.InstantApps")
                        .getMethod("isInstantApp", Context::class.java)
                        .invoke(null, context) as Boolean?
                } catch (e: Throwable) {
                    e.toString()
                    null
                }
                useExternalCache = isInstantApp != true
            }
            val cachePath = if (useExternalCache) {
                w7.b_2.c.externalCacheDir!!.path
            } else {
                // Without the external cache, cacheDir is preferred and filesDir is used when
                // cacheDir is null.
                w7.b_2.c.cacheDir?.path ?: w7.b_2.c.filesDir.path
            }
            t3.c_2.c(l3.f_2(cachePath, 0, 0))

            // Root detection: test-keys build, Superuser.apk, su binaries or "which su"
            val tags = Build.TAGS
            val suPaths = arrayOf(
                "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
            )
            // The cheap file checks come first; the which su process is started only when none of
            // them matched.
            val isRooted = if ((tags != null && tags.contains("test-keys"))
                || File("/system/app/Superuser.apk").exists()
                || suPaths.any { File(it).exists() }
            ) {
                true
            } else {
                var process: Process? = null
                try {
                    val suProcess = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                    process = suProcess
                    // Any non-null first output line counts as rooted; an exception from starting
                    // or reading the process counts as not rooted, and finally destroys the
                    // process in both cases.
                    BufferedReader(InputStreamReader(suProcess.inputStream)).readLine() != null
                } catch (e: Throwable) {
                    false
                } finally {
                    process?.destroy()
                }
            }
            t3.c_2.c(l3.e_2(isRooted, 0))

            // SHA hash of the first signing certificate
            try {
                // API 28 and up read signingInfo, older versions the signatures array. Only the
                // first certificate is hashed; with none, or if any step throws, m3.a_2.o keeps
                // its previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val apkContentsSigners = w7.b_2.c.packageManager
                        .getPackageInfo(w7.b_2.c.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo!!.apkContentsSigners
                    val instance = MessageDigest.getInstance("SHA")
                    if (apkContentsSigners.size > 0) {
                        instance.update(apkContentsSigners[0].toByteArray())
                        m3.a_2.o = String(w7.b_2.d(instance.digest()))
                    }
                } else {
                    val packageInfo = w7.b_2.c.packageManager
                        .getPackageInfo(w7.b_2.c.packageName, PackageManager.GET_SIGNATURES)
                    val instance = MessageDigest.getInstance("SHA")
                    val signatures = packageInfo.signatures!!
                    if (signatures.size > 0) {
                        instance.update(signatures[0].toByteArray())
                        m3.a_2.o = String(w7.b_2.d(instance.digest()))
                    }
                }
            } catch (e: Exception) {
            }

            val packageManager = w7.b_2.c.packageManager
            try {
                // The installer is looked up for the app's own package; a failure only prints a
                // stack trace and leaves m3.a_2.p unchanged.
                m3.a_2.p = packageManager.getInstallerPackageName(
                    packageManager.getApplicationInfo(w7.b_2.c.packageName, 0).packageName
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            t3.c_2.c(l3.o_2(w7.b_2.k(), 0))

            val connectivityReceiver = l3.b_2()
            // w7.b_2.g keeps the receiver from being registered twice; the same receiver object is
            // also passed to the lifecycle callbacks below.
            if (!w7.b_2.g) {
                w7.b_2.c.registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                w7.b_2.g = true
            }
            activity.application.registerActivityLifecycleCallbacks(l3.c_2(connectivityReceiver, 0))

            val packageName = w7.b_2.c.packageName
            t3.c_2.c(l3.f_2(if (packageName.isNullOrEmpty()) "unassigned" else packageName, 1, 0))

            var versionName: String? = null
            try {
                versionName = w7.b_2.c.packageManager.getPackageInfo(w7.b_2.c.packageName, 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            t3.c_2.c(l3.o_2(versionName, 1))

            var versionCode = 0
            try {
                val packageInfo = w7.b_2.c.packageManager.getPackageInfo(w7.b_2.c.packageName, 0)
                // On API 28 and up the long version code is narrowed with toInt; older versions
                // read the int field. If the lookup throws, 0 is sent.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt()
                else packageInfo.versionCode
            } catch (e: Exception) {
                e.printStackTrace()
            }
            t3.c_2.c(f3.l_2(versionCode, 1))

            if (r3.a_2.Q.x) {
                n3.b_2.a(w7.b_2.c)
            }
            WeakReference(activity)
        }

        // The key pair is handed on only when w7.b_2.f is true; otherwise the error text goes to
        // o3.e_2.p and the keys are dropped.
        if(w7.b_2.f)
            t3.c_2.c(q2.c_2(5, gaApiKey, gaSecretKey))
        else
            o3.e_2.p("Initialize error: You must call GAPlatform.initialize before GameAnalytics.initialize. Or add the activity to GameAnalytics.initialize.")
    }

    override fun setEnabled(consent: Boolean) {
        t3.c_2.c(l3.e_2(consent, 1))
    }

    override fun start(configuration: Map<String, Any?>) {
    }
    // endregion

    // region Events
    private var adNetwork: String? = null
    override fun track(event: AdResult) {
        logger.log("Analytics", "GameAnalytics: $event")
        // Branches are tried top to bottom and only the first matching type runs; any other event
        // falls to else and is only logged above.
        when (event) {
            is CustomValueEvent -> {
                wg.n_2.h("CustomEvents:${event.name}:${event.value}")
            }
            is GdprEvent -> {
                wg.n_2.h("CustomEvents:${event.name}:GDPR:${event.value}")
            }
            is CustomParamEvent -> {
                wg.n_2.h("CustomEvents:${event.name}:${event.value}")
            }
            is DidClickRateUsButton -> {
                // With timeInAllGames 120, timeInLastGame 30 and timeToShowGpReview 5 the name is
                // CustomEvents:RatingEvent:PlayInGames120Sec_LastPlay30Sec_GPShow5Sec, and stars
                // is passed as the numeric argument.
                wg.n_2.i("CustomEvents:RatingEvent:" +
                        "PlayInGames${event.timeInAllGames}Sec_" +
                        "LastPlay${event.timeInLastGame}Sec_" +
                        "GPShow${event.timeToShowGpReview}Sec",
                    event.stars, null, false)
            }
            is RatingEvent -> {
                wg.n_2.h("CustomEvents:RatingEvent:" +
                        "PlayInGames${event.timeInAllGames}Sec_" +
                        "LastPlay${event.timeInLastGame}Sec_" +
                        "GPShow${event.timeToShowGpReview}Sec:" +
                        event.name)
            }
            is DidShowOfferTopUpEvent -> {
                wg.n_2.h("CustomEvents:${event.name}:${event.shortTitle}")
            }
            is AdViewConnectionEvent -> {
                val connection = if (event.isOnline) "DeviceOnline" else "DeviceOffline"
                val adView = event.adView
                // Any format other than IconFormat is labelled Banner, so an online icon view
                // gives <name>:DeviceOnline:Icon:<id>.
                val viewType = if (adView.format() is IconFormat) "Icon" else "Banner"
                wg.n_2.h("${event.name}:$connection:$viewType:${adView.id}")
            }
            is LevelEvent -> {
                val status = event.status
                // Any status other than Complete or Fail is treated as Start and carries no score.
                val statusName = when(status) {
                    is Complete -> l3.d_2.Complete
                    is Fail -> l3.d_2.Fail
                    else -> l3.d_2.Start
                }
                val score = when(status) {
                    is Fail -> status.score
                    is Complete -> status.score
                    else -> null
                }
                val episode = event.episode
                val level = event.level
                val levelId = event.levelId.toString()
                // A scored Complete or Fail goes to wg.n_2.l with the score as a Double; Start
                // goes to wg.n_2.m without one. The level is sent as Level_<level>.
                if(score != null)
                    wg.n_2.l(statusName, episode, levelId, "Level_$level", score.toDouble(), null, false)
                else
                    wg.n_2.m(statusName, episode, levelId, "Level_$level", null, false)
            }
            is GameSessionEvent -> {
                val name = event.name
                val value = event.value ?: 0
                val score = event.amount
                val episode = event.episode
                val level = event.level
                // For name Session, level 3, episode 1 and a null value (sent as 0) the string is
                // Session:3:1:0, with amount as the numeric argument; level comes before episode.
                wg.n_2.i("$name:" + level + ":" + episode + ":" + value, score, null, false)
            }
            is ImpressionDataEvent -> {

                // The extra call with the fixed ironsource label and the raw JSON happens only
                // when sdkVersion is non-empty.
                event.sdkVersion.apply {
                    if (length > 0) {
                        wg.n_2.k(
                            "ironsource",
                            this,
                            event.impressionDataJson,
                            null,
                            false
                        )
                    }
                }
                val impressionApplovinData = event.impressionData

                val adType = impressionApplovinData.adType
                val placement = event.adPlace
                // For placement Menu, adType Interstitial, trigger Auto and count 2 this gives
                // AdsInGame:Menu:Interstitial:Auto:2; a null part prints as null.
                val eventType = "AdsInGame:$placement:$adType:${event.trigger}:${event.adTypeShowingsCount}"
                wg.n_2.i(eventType,
                    impressionApplovinData.revenue,
                    null,
                    false)

                val network = impressionApplovinData.adNetwork
                // Impressions with a known ad type are re-dispatched through track into the
                // AdEvent branch, using placementName when adPlace is null.
                if(adType != null) track(AdEvent(adType, network, placement ?: impressionApplovinData.placementName))
                // Stored after the re-dispatch; AdStatus events read this last value until another
                // impression replaces it.
                adNetwork = network
            }
            is AdEvent -> {
                // Any ad type outside the three listed, including null, maps to 1; AdStatus below
                // uses the same table.
                val adsTypeGA = when(event.adType) {
                    "Interstitial" -> 5
                    "Rewarded_Video" -> 3
                    "Banner" -> 7
                    else -> 1
                }
                wg.n_2.f(3, adsTypeGA, event.adNetwork, event.placement, null, false)
            }
            is AdStatus -> {
                val adsTypeGA = when(event.adType) {
                    "Interstitial" -> 5
                    "Rewarded_Video" -> 3
                    "Banner" -> 7
                    else -> 1
                }
                // Uses the network of the last ImpressionDataEvent seen by this instance, or
                // Unknown before any arrived.
                wg.n_2.f(2, adsTypeGA, adNetwork ?: "Unknown", event.adPlace, null, false)
            }
            is ExceptionEvent -> {
                // Sent for every ExceptionEvent, before the custom-event check.
                wg.n_2.j(l3.a_2.Error, event.exception.localizedMessage, null, false)

                if(!event.isNeedToSendCustomEvent) return

                val activityName = (activityProvider.currentActivity() as? NamedActivity)?.screenName() ?: "Unknown"
                // Every character that is not a letter or digit becomes an underscore, so Index 5
                // out of bounds! becomes Index_5_out_of_bounds_; a null message gives an empty
                // name.
                val exceptionName = (event.exception.message?.fold("") { acc, c ->
                    acc + if(c.isLetterOrDigit()) c else '_'
                } ?: "").let {
                    // Names of 64 or more characters keep only their first 64, indexes 0 through
                    // 63.
                    if (64 <= it.length) it.substring(0..63) else it
                }
                wg.n_2.h("ErrorAnalytics:${event.data["type"]}:$activityName:$exceptionName")
            }
            is PurchaseLaunched -> {
                // Kept in the companion, shared by every instance, so later PurchaseClicked,
                // PurchaseEvent and PurchaseFailed events include it until the next
                // PurchaseLaunched.
                Companion.purchasePlace = event.place
                wg.n_2.h("PurchaseEvent:ClickedPlace:$purchasePlace")
            }
            is PurchaseClicked -> {
                // Events arriving before their launch or click print null for the missing place or
                // item.
                Companion.purchaseItem = event.iap
                wg.n_2.h("PurchaseEvent:ClickedIap:${purchaseItem}:${purchasePlace}")
            }
            is PurchaseEvent -> {
               val productType = event.data["type"]
               val buyPlace = purchasePlace
               val sellCurrency = event.data["currency"]
               val price = event.data["amount"]
                wg.n_2.h("PurchaseEvent:Purchased:$productType:$buyPlace:$sellCurrency:$price")
                // The amount is read as a Long and divided by 1_000_000 with integer division:
                // 2_990_000 becomes 2, and a missing or non-Long amount becomes 0.
                wg.n_2.g("${event.data["currency"]}",
                    ((event.data["amount"] as? Long)?.div(1000_000))?.toInt() ?: 0,
                    "NoAds",
                    event.data["type"].toString(), "TabBar", "", "", "", null, false
                )
            }
            is PurchaseFailed -> {
                wg.n_2.h("PurchaseEvent:Canceled:${purchaseItem}:${purchasePlace}")
            }
            is PurchaseAdShow -> {
                wg.n_2.h("PurchaseEvent:ShowBanner:OnPushInGame")
            }
            is RemoteConfigUpdatedEvent -> {
                wg.n_2.h("${event.name}:${event.configName}:${event.configId}")
            }
            is AssetsDeliveryResult -> {
                when (event) {
                    is GroupInstalledForGameResult -> {
                        wg.n_2.h("AssetsDeliveryAnalytics:ClickOnGame")
                    }
                    is DownloadStatusEvent -> {
                        wg.n_2.h("AssetsDeliveryAnalytics:${event.status}")
                    }
                    is AdBreakAssetsDeliveryResult -> {
                        wg.n_2.h("AssetsDeliveryAnalytics:${event.status}")
                    }
                    else -> {}
                }
            }
            is RemoteConfigRequestEvent -> {
                wg.n_2.h("${event.name}:${event.type}")
            }
            is LowMemoryEvent -> {
                wg.n_2.h("ErrorAnalytics:${event.gameTitle}:${event.lowMemoryInfo}")
            }
            else -> {}
        }
    }
    // endregion

    companion object {
        var purchasePlace: String? = null
        var purchaseItem: String? = null
    }
}
