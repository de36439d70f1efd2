/*
 * Hosts one HTML game in a full-screen WebView and turns its JavaScript callbacks into analytics
 * events, leaderboard submissions and ad requests. onCreate restores a few flags from the saved
 * state or the launching intent, then configures the WebView and a WebViewAssetLoader. It then
 * wires the buttons and view-model streams and finally loads the game URL. The page reaches native
 * code through JavaScriptBridge under the name Android, and most bridge methods track an event and
 * may call viewModel.requestAdInGame by per-game rules. GameWebViewClient serves local files
 * through the shared assetLoader and dismisses the loading dialog that onCreate shows.
 */
package com.zalritro.games2020.presentation.game

import analytics.CustomEvent
import analytics.MapEvent
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import androidx.webkit.WebViewAssetLoader
import com.zalritro.games2020.ads.rules.model.AdInGameRule
import com.zalritro.games2020.two.player.offline.games.R
import analytics2.ExceptionEvent
import analytics2.LowMemoryEvent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import events.LevelEvent
import levels.LevelStart
import network.NetworkHelper
import app.gamecontrol.DispatchLambda
import app.games2.GamesProvider
import handlers.SuccessHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import levels.LevelComplete
import levels.LevelLose
import listeners.FailureListener
import rxlivedata.toLiveData
import org.json.JSONObject

/**
 * Suppresses the lint warning raised by turning on javaScriptEnabled in onCreate, which every
 * bridge call from the page depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class GameActivity : Hilt_GameActivity<GameViewModel>() {

    /**
     * Must be assigned before onCreate reaches the connectivity check, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var networkHelper: NetworkHelper

    /**
     * These views are assigned by bindViews; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerContainer: FrameLayout
    lateinit var webView: WebView
    lateinit var backBtn: Button
    lateinit var rotate: Button
    lateinit var volume: Button
    lateinit var gameRoot: ViewGroup
    lateinit var noAdsPopup: View

    /**
     * When false, onCreate reports the WebView's Chrome version to analytics.
     */
    var isAlreadyLoaded: Boolean = false
    /**
     * Set to true by GameWebViewClient.onPageFinished and carried across recreation through
     * onSaveInstanceState.
     */
    var isAlreadyLoadedFinished: Boolean = false
    var isAdsShowed: Boolean = false
    /**
     * Decides whether onCreate adds an internal-storage handler to the asset loader for downloaded
     * game files.
     */
    var isDownloadableAsset: Boolean = false

    /**
     * Shown in onCreate and dismissed by onPageFinished, or by onDestroy if the page never
     * finishes.
     */
    var loadingDialog: AlertDialog? = null

    /**
     * Built once in onCreate and read from shouldInterceptRequest; while it is null, requests are
     * not intercepted.
     */
    var assetLoader: WebViewAssetLoader? = null
    lateinit var defaultDisplay: Display
    var retryLevel: Int = 0
    lateinit var activityManager: ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    /**
     * onDestroy removes every callback and message queued on this handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override val viewModel: GameViewModel by viewModels()

    /**
     * Horizontal games inflate the landscape layout and all others the portrait one.
     */
    override val layoutResId: Int? get() =
        if (viewModel.isHorizontal) {
            R.layout.activity_game_horizontal

        } else {
            R.layout.activity_game
        }

    /**
     * Each lookup is forced with !!, so a layout missing any of these ids fails here with a
     * NullPointerException.
     */
    override fun bindViews() {
        bannerContainer = findViewById(R.id.bannerContainer)!!
        webView = findViewById(R.id.webView)!!
        rotate = findViewById(R.id.rotate)!!
        volume = findViewById(R.id.volume)!!
        backBtn = findViewById(R.id.back_btn)!!
        gameRoot = findViewById(R.id.game_root)!!
        noAdsPopup = findViewById(R.id.no_ads_popup)!!
    }

    /**
     * Returns a lambda, so the caller reads bannerContainer only when it invokes it, after
     * bindViews has assigned it.
     */
    override fun bannerContainerProvider(): () -> FrameLayout = { bannerContainer }

    fun hideControls() {
        rotate.visibility = View.GONE
        volume.visibility = View.GONE
    }

    override fun getInfo(): String = viewModel.game.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A system back press finishes the activity directly, just like backBtn.
        onBackPressedDispatcher.addCallback(this) { finish() }

        activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Saved state takes priority over the intent. After recreation, the flags come from
        // onSaveInstanceState. On first launch, they come from the extras, defaulting to false and
        // 0 when absent.
        when {
            savedInstanceState != null -> {
                isAlreadyLoaded = savedInstanceState.getBoolean("isAlreadyLoaded")
                isAlreadyLoadedFinished = savedInstanceState.getBoolean("isAlreadyLoadedFinished")
                isAdsShowed = savedInstanceState.getBoolean("isAdsShowed")
                retryLevel = savedInstanceState.getInt("retryLevelInt")
                isDownloadableAsset = savedInstanceState.getBoolean("isDownloadableAsset")
            }
            intent != null -> {
                isAlreadyLoaded = intent.getBooleanExtra("isAlreadyLoaded", false)
                isAlreadyLoadedFinished =
                    intent.getBooleanExtra("isAlreadyLoadedFinished", false)
                isAdsShowed = intent.getBooleanExtra("isAdsShowed", false)
                retryLevel = intent.getIntExtra("retryLevelInt", 0)
                isDownloadableAsset = intent.getBooleanExtra("isDownloadableAsset", false)
            }
        }

        defaultDisplay = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        val loadingDialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_loading_dialog, null)
        loadingDialogBuilder.setView(dialogView)
        loadingDialogBuilder.setCancelable(true)

        loadingDialog = loadingDialogBuilder.create()
        // The dialog is shown only while the activity is not finishing, and any exception from
        // show is tracked as an ExceptionEvent instead of propagating.
        if (!isFinishing) {
            try {
                loadingDialog?.show()
            } catch (e: Exception) {
                analytics.track(ExceptionEvent(e))
            }
        }

        webView.visibility = View.VISIBLE

        webView.webViewClient = GameWebViewClient()
        webView.webChromeClient = ConsoleLogChromeClient()

        // This is a static switch, so it enables remote debugging for every WebView in the
        // process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true)

        val javaScriptBridge =
            JavaScriptBridge(this)
        // Page scripts call the bridge as window.Android; only the methods annotated with
        // @JavascriptInterface are reachable.
        webView.addJavascriptInterface(javaScriptBridge, "Android")

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.databasePath = "/data/data/" + packageName + "/databases/"

        settings.domStorageEnabled = true

        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // File and content access are disabled, so local game files reach the page only through
        // the asset loader in shouldInterceptRequest.
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowContentAccess = false
        settings.blockNetworkLoads = false
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.databaseEnabled = true

        // When offline at start, the page is loaded from cache only. The connection observer at
        // the end of onCreate switches the mode back once connected.
        if (!networkHelper.isConnected()) {
            settings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }

        // Game files are served from the app's assets and, for downloaded games, from internal storage
        val assetLoaderBuilder = WebViewAssetLoader.Builder()
        // Both handlers share the /assets/ prefix. The loader tries matching handlers in
        // registration order and uses the first one that returns a response, so app assets win
        // over resources.
        assetLoaderBuilder.addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))

        val resourcesHandler = WebViewAssetLoader.ResourcesPathHandler(this)
        assetLoaderBuilder.addPathHandler("/assets/", resourcesHandler)

        // The handler is registered under the prefix returned by getGameFilesDir, while it reads
        // files from the directory returned by getAssetBasePath. A URL under that prefix is
        // therefore mapped onto files in the base-path directory.
        if (isDownloadableAsset) {
            val downloadablePath =
                viewModel.gamesRepository.getAssetBasePath(viewModel.game.id) + "/"
            val downloadableFile = File(downloadablePath)
            val downloadablePathShortened =
                (viewModel.gamesRepository as GamesProvider).getGameFilesDir(
                    viewModel.game.id
                ) + "/"
            val downloadableFilesHandler =
                WebViewAssetLoader.InternalStoragePathHandler(this, downloadableFile)
            assetLoaderBuilder.addPathHandler(downloadablePathShortened, downloadableFilesHandler)
        }
        // No domain is set on the builder, so only URLs on the library's default asset domain with
        // these prefixes are served locally.
        assetLoader = assetLoaderBuilder.build()

        if (!isAlreadyLoaded) {
            val userAgentString: String? = webView.settings.userAgentString
            if (userAgentString != null) {
                // Picks the first space-separated token containing "Chrome/" and keeps the text
                // after its last slash, so a token like Chrome/N yields N.
                val chromeVersion = userAgentString.split(" ").filter { it.contains("Chrome/") }
                    .firstOrNull()?.split("/")?.lastOrNull()
                if (chromeVersion != null) {
                    analytics.track(
                        CustomEvent("UserDevice", "{\"UserDevice\":{\"Chrome\":\"$chromeVersion\"}}")
                    )
                    Log.d("Chrome_log", chromeVersion)
                }
            }
        }

        backBtn.setOnClickListener { finish() }
        rotate.setOnClickListener {
            // Requests the orientation opposite to the layout chosen from viewModel.isHorizontal,
            // and swaps the button icon to match.
            requestedOrientation = if (viewModel.isHorizontal) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            if (viewModel.isHorizontal) {
                rotate.setBackgroundResource(R.drawable.rotate_horizontal_layout)
            } else {
                rotate.setBackgroundResource(R.drawable.rotate_vertical_layout)
            }
        }

        volume.setOnClickListener {
            // Reads the current music-stream volume and sets it one step away from that value.
            // Flag 0 shows no system volume UI, and the icon follows whether the read volume was
            // above zero.
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (currentIndex > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentIndex + 1, 0)
                volume.setBackgroundResource(R.drawable.speaker)
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentIndex - 1, 0)
                volume.setBackgroundResource(R.drawable.mute)
            }
        }

        noAdsPopup.setOnClickListener {
            startActivity(Intent(this, NoAdsActivity::class.java))
        }

        when {
            // On Android R and later, the status and navigation bars are hidden through
            // WindowInsetsController and can be revealed by a swipe. Older versions use the
            // deprecated immersive-sticky flags.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                window.setDecorFitsSystemWindows(false)
                if (window.insetsController != null) {
                    val insetsController = window.insetsController!!
                    insetsController.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    insetsController.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            else -> {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val url = viewModel.game.url
        when {
            // If the game has no URL, nothing is loaded and the cancelable loading dialog stays up
            // until the user dismisses it.
            url != null -> {
                webView.loadUrl(url)
            }
            else -> Log.e("GameActivity", "URL is NULL")
        }

        when {
            // These two games run without the rotate and volume buttons.
            viewModel.game.id == "tetris" -> hideControls()
            viewModel.game.id == "tomb_of_dash" -> hideControls()
        }

        viewModel.noAdsPopupCounter.showNoAdsSignal.toLiveData().observe(this) { noAdsPopup.isVisible = it }
        // showRewardedVideo emits on rewardedAdRequests, which pauses the page here until
        // grantedRewards emits and resumes it.
        viewModel.rewardedAdRequests.toLiveData().observe(this) { webView.onPause() }
        viewModel.grantedRewards.toLiveData().observe(this) { webView.onResume() }
        // The view model can end the game screen by emitting on closeGameSignal.
        viewModel.closeGameSignal.toLiveData().observe(this) { finish() }
        val connectionMonitor = viewModel.networkHelper
        // distinctUntilChanged drops repeated statuses, so the cache mode is rewritten only when
        // connectivity actually changes. LOAD_DEFAULT is used online and LOAD_CACHE_ONLY offline.
        connectionMonitor.connectionStatus
            .distinctUntilChanged()
            .map { connectionMonitor.isConnected() }
            .observeOn(Schedulers.computation())
            .toLiveData()
            .observe(this) { isConnected ->
                webView.settings.cacheMode =
                    if (isConnected) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY
            }
    }

    /**
     * Queued handler callbacks are removed first, so none runs against the destroyed WebView. The
     * WebView is then torn down before super.onDestroy.
     */
    override fun onDestroy() {
        // Удаляем вебвью
        mainHandler.removeCallbacksAndMessages(null)
        webView.removeAllViews()
        webView.destroy()
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Reports the low-memory callback together with the current game id.
        analytics.track(LowMemoryEvent("{\"low_memory_callback\":{\"gameTitle\":\"${viewModel.game.id}\"}}", viewModel.game.id, ""))
    }

    override fun onPause() {
        super.onPause()
        // Pauses the page together with the activity; onResume resumes it again.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        Log.d("Activity_log", "Game Activity Resume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones onCreate reads, or the flags reset after recreation.
        super.onSaveInstanceState(outState)
        outState.putBoolean("isAlreadyLoaded", isAlreadyLoaded)
        outState.putBoolean("isAlreadyLoadedFinished", isAlreadyLoadedFinished)
        outState.putBoolean("isAdsShowed", isAdsShowed)
        outState.putInt("retryLevelInt", retryLevel)
        outState.putBoolean("isDownloadableAsset", isDownloadableAsset)
    }

    override fun onTrimMemory(trimLevel: Int) {
        super.onTrimMemory(trimLevel)
        // Reports the trim level together with the game id on every trim callback.
        analytics.track(
            CustomEvent(
                "AnalyticsTest",
                "{\"trim_memory_callback\":{\"gameTitle\":\"${viewModel.game.id}\",\"level\":\"$trimLevel\"}}"
            )
        )
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread. Methods that
     * parse a number with toInt throw NumberFormatException for non-numeric input.
     */
    inner class JavaScriptBridge(val context: Context) {

        @JavascriptInterface
        fun levelStartInGame(levelNumberStr: String) {
            val levelNumber = levelNumberStr.toInt()
            // The parsed level is stored in the view model before anything else, making it the
            // current level.
            viewModel.currentLevel = levelNumber
            val gameModel = viewModel.game
            val event = CustomEvent("GameProgress", "{\"${gameModel.id}\":{\"LevelStart\": \"$levelNumber\"}}")
            viewModel.analytics.track(event)
            val analytic = LevelEvent(LevelStart(), gameModel.id, levelNumber, gameModel.version)
            viewModel.analytics.track(analytic)
            when (gameModel.id) {
                "word_connect" -> {
                    // For example, level 9 gives index 8, which is above 5 and even, so an ad is
                    // requested if more than 50 seconds have been played.
                    val levelIndex = levelNumber - 1
                    if (levelIndex > 5 && levelIndex % 2 == 0 && viewModel.playedSeconds > 50) {
                        viewModel.requestAdInGame("LevelComplete")
                    }
                }
                "color_maze" -> {
                    // Every fourth level starting with level 1 requests an ad; for example, level
                    // 5 gives index 4, and 4 % 4 is 0.
                    val levelIndex = levelNumber - 1
                    if (levelIndex % 4 == 0) {
                        viewModel.requestAdInGame("LevelComplete")
                    }
                }
            }
        }

        @JavascriptInterface
        fun showInterstitial() {
            // Only shows a Toast; no ad is requested from here.
            Toast.makeText(context, "Interstitial", Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun showRewardedVideo(rewardType: String) {
            // The reward type is stored before the emission, so it is already set when observers
            // of rewardedAdRequests react.
            viewModel.pendingRewardType = rewardType
            viewModel.rewardedAdRequests.onNext(Unit)
        }

        @JavascriptInterface
        fun gameOpenLink() {
            analytics.track(
                MapEvent("GameProgress", mapOf(viewModel.game.id to "ClickOnGooglePlayLink"))
            )
            // The link is chosen by game id and opened through a chooser; all other games get an
            // empty link.
            val link = when (viewModel.game.id) {
                "mr_bullet" -> "https://redirect.appmetrica.yandex.com/serve/TRACKING_LINK_ID"
                else -> ""
            }
            val uri = Uri.parse(link)
            startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, uri), ""))
        }

        @JavascriptInterface
        fun gameOpenRedirectWindow() {
            analytics.track(
                MapEvent("GameProgress", mapOf(viewModel.game.id to "OpenRedirectWindow"))
            )
        }

        @JavascriptInterface
        fun gameCloseRedirectWindow() {
            analytics.track(
                MapEvent("GameProgress", mapOf(viewModel.game.id to "CloseRedirectWindow"))
            )
        }

        @JavascriptInterface
        fun showInterstitialInGame(adPlace: String) {
            analytics.track(
                MapEvent("GameProgress", mapOf(viewModel.game.id to adPlace))
            )
            viewModel.requestAdInGame(adPlace)
        }

        /**
         * A JavaScript call with a single argument reaches this overload, which forwards with no
         * star count.
         */
        @JavascriptInterface
        fun levelCompleteInGame(levelNumberStr: String) {
            this.levelCompleteInGame(levelNumberStr, null)
        }

        @JavascriptInterface
        fun levelCompleteInGame(levelNumberStr: String, level: String?) {
            val levelNumber = levelNumberStr.toInt()
            // A missing or non-numeric star count becomes null rather than failing.
            val levelStars = level?.toIntOrNull()
            val gameModel = viewModel.game
            // The highest level is kept in the game-play storage, then submitted to the leaderboard.
            (viewModel.gamesRepository as GamesProvider).gamePlayStorage.preferences.let { if (it.getInt(gameModel.id, 0) < levelNumber) it.edit().putInt(gameModel.id, levelNumber).apply() }
            // Submits the level to the leaderboard with handler objects built from the view model
            // and the level number.
            viewModel.leaderboardManager.submit(SuccessHandler(5, DispatchLambda(viewModel, levelNumber, 0), DispatchLambda(viewModel, levelNumber, 1)), FailureListener(DispatchLambda(viewModel, levelNumber, 1), 6))

            val event = CustomEvent(
                "GameProgress",
                "{\"" + gameModel.id + "\":{\"LevelFinished\": \"" + levelNumber + "\"}}"
            )
            viewModel.analytics.track(event)

            val analytic =
                LevelEvent(LevelComplete(levelStars),
                    gameModel.id,
                    levelNumber, gameModel.version
                )
            viewModel.analytics.track(analytic)

            // Without a rule, or a rule lacking eachNLevels, no ad is requested.
            val rule: AdInGameRule? = viewModel.adInGameRules.getRules(gameModel.id)
            val levelInterval = rule?.eachNLevels
            if (rule != null && levelInterval != null) {
                when {
                    // The gameFinishedAd check runs first, so the final level requests
                    // GameFinished instead of LevelComplete. Otherwise, with eachNLevels 3 and
                    // minimumLevel 6, level 9 requests LevelComplete once the minimum play time
                    // has passed, while level 3 requests nothing.
                    rule.gameFinishedAd == levelNumber -> viewModel.requestAdInGame("GameFinished")
                    levelNumber % levelInterval == 0 && levelNumber >= rule.minimumLevel &&
                            viewModel.playedSeconds > rule.minimumTimePlayedInGameSec -> {
                        viewModel.requestAdInGame("LevelComplete")
                    }
                }
            }
        }

        @JavascriptInterface
        fun levelLoseInGame(levelNumberStr: String) {
            // A single-argument call lands here and records the loss with no star count.
            this.levelLoseInGame(levelNumberStr, null)
        }

        @JavascriptInterface
        fun levelLoseInGame(levelNumberStr: String, level: String?) {
            val levelNumber = levelNumberStr.toInt()
            analytics.track(
                CustomEvent(
                    "GameProgress",
                    "{\"" + viewModel.game.id + "\":{\"LevelLose\": \"" + levelNumber + "\"}}"
                )
            )
            val levelStars = level?.toIntOrNull()
            val event = LevelEvent(LevelLose(levelStars),
                    viewModel.game.id,
                    levelNumber, viewModel.game.version
                )
            viewModel.analytics.track(event)
        }

        @JavascriptInterface
        fun levelRestartInGame(levelStr: String) {
            // A restart is only tracked; no ad or leaderboard call follows.
            val level: Int = levelStr.toInt()
            analytics.track(
                CustomEvent(
                    "GameProgress",
                    "{\"" + viewModel.game.id + "\":{\"LevelRestart\": \"" + level.toString() + "\"}}"
                )
            )
        }

        @JavascriptInterface
        fun continueGameAttempt(attemptNumberStr: String) {
            // The attempt text is not parsed, so any string is accepted and embedded in the event
            // name. Only shooting_balls requests an ad here.
            val event = MapEvent(
                "GameProgress",
                mapOf(viewModel.game.id to "ContinueGameAttemtpt_$attemptNumberStr")
            )
            analytics.track(event)
            if (viewModel.game.id == "shooting_balls") {
                viewModel.requestAdInGame("ContinueGame")
            }
        }

        @JavascriptInterface
        fun scoreInGame(scoreStr: String) {
            val score = scoreStr.toInt()
            val gameModel = viewModel.game
            val event = MapEvent("GameProgress", mapOf(gameModel.id to "Score_$score"))
            viewModel.analytics.track(event)
            // Scores go to the leaderboard the same way levels do, with handler objects built from
            // the score.
            viewModel.leaderboardManager.submit(SuccessHandler(5, DispatchLambda(viewModel, score, 2), DispatchLambda(viewModel, score, 3)), FailureListener(DispatchLambda(viewModel, score, 3), 6))
            val rule = viewModel.adInGameRules.getRules(gameModel.id)
            val scoreInterval = rule?.eachNScores
            // With eachNScores 100, a score of 300 requests the placement Score_300. A score of 0
            // also passes the remainder test.
            if (scoreInterval != null && score % scoreInterval == 0) {
                viewModel.requestAdInGame("Score_$score")
            }
        }

        @JavascriptInterface
        fun gameProgressEvent(event: String?) {
            // A null event from the page is ignored.
            event ?: return
            analytics.track(
                MapEvent("GameProgress", mapOf(viewModel.game.id to event))
            )
        }

        @JavascriptInterface
        fun showRewardedInGame(adPlace: String) {
            // Produces two events: a GameRewarded event and, through gameProgressEvent, a
            // GameProgress event with the same placement.
            analytics.track(
                MapEvent("GameRewarded", mapOf(viewModel.game.id to adPlace))
            )
            gameProgressEvent(adPlace)
        }
    }

    /**
     * Forwards each page console message to analytics under the game id.
     */
    inner class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage ?: return super.onConsoleMessage(consoleMessage)
            val message = consoleMessage.message() ?: return super.onConsoleMessage(consoleMessage)
            viewModel.analytics.track(
                CustomEvent(
                    "AnalyticsTest",
                    "{\"ChromeLog\":{\"${viewModel.game.id}\":${JSONObject.quote(message)}}}"
                )
            )
            // Returning the superclass result keeps WebView's default console handling.
            return super.onConsoleMessage(consoleMessage)
        }
    }

    inner class GameWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            // onPageFinished can fire more than once, for example on reloads; the dialog is
            // dismissed each time, while the flag only ever goes from false to true.
            loadingDialog?.dismiss()
            if (!isAlreadyLoadedFinished) {
                isAlreadyLoadedFinished = true
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
            // This runs off the main thread. A null response lets WebView load the URL normally.
            val response = assetLoader?.shouldInterceptRequest(request.url)
            // Local responses get their MIME type from the file extension
            if (response != null) {
                when {
                    // Suffixes are compared ignoring case, so game.JS matches. A URL ending in
                    // json does not match the js test, since it ends in "on".
                    request.url.toString().endsWith("js", true) -> response.setMimeType("text/javascript")
                    request.url.toString().endsWith("html", true) -> response.setMimeType("text/html")
                    request.url.toString().endsWith("png", true) -> response.setMimeType("image/png")
                }
            }
            return response
        }
    }
}
