/*
 * Hosts an HTML5 game in a WebView, setting up its web settings, an asset loader for bundled,
 * downloaded or stored game files, the immersive window and the rotate, volume and back buttons.
 * Load and ad flags survive recreation through the saved-state bundle, or come from intent extras
 * on a fresh start. onCreate turns the ViewModel's Rx streams into LiveData observers bound to
 * this activity, including the no-ads popup stream fed by GameAdsListener, and places one
 * activityProvider assignment before that wiring and another after it. Pause, resume, low-memory
 * and trim callbacks go to the WebView, the ViewModel and analytics, and onDestroy tears it all
 * down.
 */
package app.gamecontrol

import android.app.ActivityManager
import android.app.AlertDialog
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.activity.addCallback
import androidx.core.view.WindowCompat

import audio.JsAudioManager
import audio.JsAudioManagerImpl
import com.zalritro.games2020.presentation.game.GameViewModel
import com.zalritro.games2020.two.player.offline.games.R
import gamelistui.NoAdsSignalFilter
import app.games2.GamesProvider
import logging.Logger
import network.NetworkHelper
import noadsflow.NoAdsStep
import observers.FunctionObserver
import popupflow.PopupVisibilityMapper
import prefs.PreferencesImpl
import rxlivedata.toLiveData
import analytics.CustomEvent
import analytics2.ExceptionEvent
import analytics2.LowMemoryEvent
import uihelpers.UiHelper
import androidx.webkit.WebViewAssetLoader

import java.io.File

/**
 * Abstract, so only a concrete subclass can be launched; bindViews and getLayoutId are the
 * ActivityHost hooks it fills in.
 */
abstract class GameActivity : ActivityHost(0) {

    /**
     * Created lazily on first access through getViewModel and scoped to this activity, so it
     * outlives configuration changes while the activity's own fields do not.
     */
    private val gameViewModel: GameViewModel by viewModels()
    var activityManager: ActivityManager? = null
    lateinit var uiHelper: UiHelper
    lateinit var jsAudioManager: JsAudioManager
    lateinit var networkHelper: NetworkHelper
    lateinit var logger: Logger
    lateinit var bannerContainer: FrameLayout
    lateinit var webView: WebView
    lateinit var rotate: Button
    lateinit var volume: Button
    lateinit var backBtn: Button
    lateinit var gameRoot: ViewGroup
    lateinit var noAdsPopup: View
    /**
     * The five flags below are written to the bundle in onSaveInstanceState and read back in
     * onCreate under the same keys; retryLevel uses the key "retryLevelInt".
     */
    var isAlreadyLoaded: Boolean = false
    var isAlreadyLoadedFinished: Boolean = false
    var isAdsShowed: Boolean = false
    var isDownloadableAsset: Boolean = false
    var retryLevel: Int = 0
    var loadingDialog: AlertDialog? = null
    lateinit var assetLoader: WebViewAssetLoader
    var gameDisplay: Display? = null
    /**
     * One instance reused by every onLowMemory call; getMemoryInfo overwrites its fields in place.
     */
    val memoryInfo = ActivityManager.MemoryInfo()

    /**
     * Chosen from the ViewModel's isHorizontal, so the ViewModel must be reachable before the
     * layout is inflated.
     */
    override fun getLayoutId(): Int? =
            if (getViewModel().isHorizontal) R.layout.activity_game_horizontal
            else R.layout.activity_game

    /**
     * Every view is required: a missing id fails here with a null-pointer exception rather than
     * later.
     */
    override fun bindViews() {
        bannerContainer = findViewById(R.id.bannerContainer)!!
        webView = findViewById(com.ironsource.sdk.mediation.R.id.webView)!!
        rotate = findViewById(R.id.rotate)!!
        volume = findViewById(R.id.volume)!!
        backBtn = findViewById(R.id.back_btn)!!
        gameRoot = findViewById(R.id.game_root)!!
        noAdsPopup = findViewById(R.id.no_ads_popup)!!
    }

    /**
     * Bound to the main looper; every callback queued on it is dropped in onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back does not finish the activity directly: it requests an interstitial with placement
        // "GameBackBtn", the same string GameAdsListener.onAdClosed matches to emit
        // closeGameSignal.
        onBackPressedDispatcher.addCallback(this) { getViewModel().interstitialRequests.onNext(Pair("GameBackBtn", getViewModel().game.id)) }
        activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager

        // A saved bundle takes precedence over intent extras, so a recreated activity keeps its
        // own flags; with neither, the fields keep their false and zero defaults.
        if (savedInstanceState != null) {
            isAlreadyLoaded = savedInstanceState.getBoolean("isAlreadyLoaded")
            isAlreadyLoadedFinished = savedInstanceState.getBoolean("isAlreadyLoadedFinished")
            isAdsShowed = savedInstanceState.getBoolean("isAdsShowed")
            retryLevel = savedInstanceState.getInt("retryLevelInt")
            isDownloadableAsset = savedInstanceState.getBoolean("isDownloadableAsset")
        } else if (intent != null) {
            isAlreadyLoaded = intent.getBooleanExtra("isAlreadyLoaded", false)
            isAlreadyLoadedFinished = intent.getBooleanExtra("isAlreadyLoadedFinished", false)
            isAdsShowed = intent.getBooleanExtra("isAdsShowed", false)
            retryLevel = intent.getIntExtra("retryLevelInt", 0)
            isDownloadableAsset = intent.getBooleanExtra("isDownloadableAsset", false)
        }

        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        gameDisplay = windowManager.defaultDisplay

        val alertDialogBuilder = AlertDialog.Builder(this)
        val view: View = layoutInflater.inflate(R.layout.layout_loading_dialog, null)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setCancelable(true)
        loadingDialog = alertDialogBuilder.create()
        // The dialog is shown only while the activity is not finishing, and any exception from
        // show goes to analytics instead of stopping onCreate.
        if (!isFinishing) {
            try {
                loadingDialog?.show()
            } catch (e: Exception) {
                analytics.track(ExceptionEvent(e))
            }
        }
        // webView, networkHelper, logger and jsAudioManager are lateinit and read during onCreate,
        // so they must be set by the time super.onCreate returns, or an
        // UninitializedPropertyAccessException is thrown.
        webView.apply {
            visibility = View.VISIBLE
            webViewClient = GameWebViewClient(this@GameActivity)
            webChromeClient = GameWebChromeClient(this@GameActivity)
            // This flag is process-wide, so it turns off remote debugging for every WebView in the
            // app, not just this one.
            WebView.setWebContentsDebuggingEnabled(false)
            addJavascriptInterface(GameJsBridge(this@GameActivity, this@GameActivity), "Android")
        }
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setDatabasePath("/data/data/$packageName/databases/")
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Direct file access stays off; the asset loader built below maps the game's files to URL
        // paths.
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowContentAccess = true
        settings.blockNetworkLoads = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.databaseEnabled = true
        // Without a connection the game is served from the cache only
        if (!networkHelper.isConnected()) {
            // Overrides the LOAD_DEFAULT set above, so this check must stay after it; connectivity
            // is checked only once, at creation.
            settings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }
        val builder = WebViewAssetLoader.Builder()
        // Assets and resources share the "/assets/" prefix; WebViewAssetLoader tries matching
        // handlers in registration order until one returns a response.
        builder.addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
        builder.addPathHandler("/assets/", WebViewAssetLoader.ResourcesPathHandler(this))
        // For a downloaded game, the game files directory path is served from the asset pack base
        // path; both lookups key on the game id and need gamesRepository to be a GamesProvider.
        if (isDownloadableAsset) {
            val gamesProvider = getViewModel().gamesRepository as GamesProvider
            val assetPackPath = gamesProvider.getAssetBasePath(getViewModel().game.id) ?: run {
                gamesProvider.logger.error("GamesProvider", "asset pack is not ready", null)
                ""
            }
            val assetPackDir = File("$assetPackPath/")
            builder.addPathHandler(
                    (getViewModel().gamesRepository as GamesProvider).getGameFilesDir(getViewModel().game.id) + "/",
                    WebViewAssetLoader.InternalStoragePathHandler(this, assetPackDir)
            )
        }
        // Files already stored under filesDir/<game id> are served under "/<game id>/"; for the id
        // "tetris" that is the folder filesDir/tetris at "/tetris/". Without that folder no
        // handler is added.
        File(filesDir, getViewModel().game.id).apply {
            if (exists()) {
                builder.addPathHandler(
                        "/${getViewModel().game.id}/",
                        WebViewAssetLoader.InternalStoragePathHandler(this@GameActivity, this)
                )
            }
        }
        assetLoader = builder.build()
        // The Chrome version is reported only on a first load, not when the flags say the game was
        // already loaded.
        if (!isAlreadyLoaded) {
            val userAgentString = webView.settings.userAgentString
            if (userAgentString != null) {
                // Chrome version taken from the "Chrome/<version>" part of the user agent
                val chromeVer = userAgentString.split(" ")
                        .filter { it.startsWith("Chrome/") }
                        .firstOrNull()
                        ?.split("/")?.lastOrNull()
                // When no space-separated token starts with "Chrome/", nothing is tracked or
                // logged.
                if (chromeVer != null) {
                    analytics.track(CustomEvent(
                            "UserDevice",
                            "{\"UserDevice\":{\"Chrome\":\"$chromeVer\"}}"))
                    logger.info("Chrome_log", chromeVer)
                }
            }
        }
        backBtn.setOnClickListener(GameActivityClickListener(this, 0))
        rotate.setOnClickListener(GameActivityClickListener(this, 1))
        volume.setOnClickListener(GameActivityClickListener(this, 2))
        // Game types 1 and 2 read the stored "is_audio_enabled_js" preference, true by default;
        // any other type counts audio as on only when the music stream volume is above zero, so
        // volume 0 shows the off icon. The casts require the concrete JsAudioManagerImpl and
        // PreferencesImpl.
        val isAudioEnabled = if (getViewModel().game.type == 1 || getViewModel().game.type == 2) {
            ((jsAudioManager as JsAudioManagerImpl).preferences as PreferencesImpl)
                    .getBoolean("is_audio_enabled_js", true)
        } else {
            val streamVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)
            streamVolume > 0
        }
        updateVolumeIcon(isAudioEnabled)
        noAdsPopup.setOnClickListener(GameActivityClickListener(this, 3))

        // This provider stays in place while the observers below are registered and is replaced at
        // the end of onCreate; onDestroy clears it.
        getViewModel().activityProvider = GameActivityProvider(this, 1)

        // From API 30 the bars are hidden through the insets controller and come back briefly on a
        // swipe; older versions use the deprecated sticky immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            if (window.insetsController != null) {
                window.insetsController!!.hide(WindowInsets.Type.statusBars()
                        or WindowInsets.Type.navigationBars())
                window.insetsController!!.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        val url = getViewModel().game.url
        // With a null URL nothing is loaded into the WebView; only an error is logged.
        if (url != null) {
            webView.loadUrl(url)
        } else {
            logger.error("GameActivity", "URL is NULL", null)
        }
        // These two games get no rotate or volume button; any other id keeps both.
        when (getViewModel().game.id) {
            "tetris" -> {
                hideControls()
            }
            "tomb_of_dash" -> {
                hideControls()
            }
        }

        // Each ViewModel stream becomes LiveData observed with this activity as lifecycle owner,
        // so values arrive only while it is started and the observers are removed on destroy;
        // every stream gets its own GameSignalHandler index.
        getViewModel().rewardedMessages.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 0)))
        getViewModel().closeGameSignal.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 1)))
        getViewModel().interstitialRequests.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 2)))
        getViewModel().rewardedAdRequests.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 3)))
        getViewModel().jsCommands.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 4)))
        getViewModel().showSignals.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 5)))
        getViewModel().timerUpdates.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 6)))
        val noAdsController = getViewModel().noAdsPopupCounter
        val showNoAdsSignal = noAdsController.showNoAdsSignal
        // Values pushed to showNoAdsSignal, as GameAdsListener.onAdClosed does, pass
        // NoAdsSignalFilter and NoAdsStep before being mapped to a popup visibility.
        val popupStream = showNoAdsSignal.filter(NoAdsSignalFilter)
                .compose(NoAdsStep(noAdsController, 8))
        popupStream.map(PopupVisibilityMapper).toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 7)))
        getViewModel().rewardEvents.toLiveData()
                .observe(this, FunctionObserver(1, GameSignalHandler(this, 8)))
        getViewModel().activityProvider = GameActivityProvider(this, 2)
    }

    override fun onDestroy() {
        // Pending handler callbacks are removed first so none runs against the destroyed WebView;
        // the provider is cleared and the dialog dismissed before super.onDestroy.
        handler.removeCallbacksAndMessages(null)
        webView.run {
            removeAllViews()
            destroy()
        }
        getViewModel().activityProvider = null
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        activityManager?.getMemoryInfo(memoryInfo)
        val lowMemory = memoryInfo.lowMemory
        // availMem is in bytes, and integer division by 1048576 gives whole MiB: 314572800 bytes
        // gives "300", tracked as {"<game id>": "300"}. If activityManager is null, memoryInfo
        // keeps its previous values, zero at first.
        val freeMemory = (memoryInfo.availMem / 1048576).toString()
        analytics.track(LowMemoryEvent("{\"" + getViewModel().game.id + "\": \"" + freeMemory + "\"}", getViewModel().game.id, freeMemory))
        // The system's lowMemory flag is stored on the repository, whether true or false.
        getViewModel().gamesRepository.wasLowMemory = lowMemory
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView alongside the ViewModel's logPause; onResume resumes both.
        webView.onPause()
        getViewModel().logPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        // Starts the 1 s play timer.
        getViewModel().logResume()
        logger.info("Activity_log", "Game Activity Resume")

    }

    /**
     * Keys must match those read in onCreate; a mismatched key restores the default instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isAlreadyLoaded", isAlreadyLoaded)
        outState.putBoolean("isAlreadyLoadedFinished", isAlreadyLoadedFinished)
        outState.putBoolean("isAdsShowed", isAdsShowed)
        outState.putInt("retryLevelInt", retryLevel)
        outState.putBoolean("isDownloadableAsset", isDownloadableAsset)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level goes into the JSON payload as a string, together with the game id.
        analytics.track(CustomEvent("AnalyticsTest", "{\"trim_memory_callback\":{\"gameTitle\":\"${getViewModel().game.id}\",\"level\":\"$level\"}}"))
    }

    /**
     * Called in onCreate for the tetris and tomb_of_dash ids; GONE also frees the buttons' layout
     * space.
     */
    fun hideControls() {
        rotate.visibility = View.GONE
        volume.visibility = View.GONE
    }

    fun getAudioManager() = getSystemService(AUDIO_SERVICE) as AudioManager

    override fun getGameId(): String = getViewModel().game.id

    override fun getViewModel(): GameViewModel = gameViewModel

    /**
     * Returns a new GameActivityProvider on each call rather than a view.
     */
    override fun gameBannerContainer(): () -> Any? {
        return GameActivityProvider(this, 0)
    }

    /**
     * Switches only the button background between the on and off icons; audio itself is not
     * changed here.
     */
    fun updateVolumeIcon(isAudioEnabled: Boolean) {
        val resource = if (isAudioEnabled) R.drawable.ic_volume_up else R.drawable.ic_volume_off
        volume.setBackgroundResource(resource)
    }
}
