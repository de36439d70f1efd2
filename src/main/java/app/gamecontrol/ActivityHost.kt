/*
 * Wires each screen into the app's component and its ad manager. As soon as a context exists, the
 * component fills analytics and the ad manager. onCreate then initialises analytics, builds the
 * views through the subclass hooks and loads the ad. Every lifecycle callback after that is
 * forwarded to the ad manager. The screen kind decides which view model and which banner supplier
 * answer the ad host.
 */
package app.gamecontrol

import activities.NamedActivity
import adapi.AdManager
import addelegates.AdDelegatesOwner
import adhost.AdsHost
import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.DiUtils
import com.zalritro.games2020.two.player.offline.games.R
import functions.AdNetworkConfig

/**
 * The base of the app's screens: kind 0 is the game screen, kind 1 the game list. analytics and the
 * screen's ad manager come from the app's component, view models are built through it, and the ad
 * manager follows the activity's lifecycle.
 */
abstract class ActivityHost(val kind: Int) : AppCompatActivity(), AdsHost, AdDelegatesOwner, NamedActivity {

    /**
     * Both lateinit fields are set by the context listener inside super.onCreate. Reading either
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var analytics: Analytics

    lateinit var adManager: AdManager

    init {
        // The listener runs inside super.onCreate, after the saved state is restored (the view
        // models the ad manager is built from need it) and before any code of the screen's onCreate
        // that follows super.onCreate.
        addOnContextAvailableListener {
            // injectActivity runs only after both fields are set, so whatever it fills can rely on
            // them.
            val component = DiUtils.component(this)
            analytics = component.analytics.get()
            adManager = component.activityAdManager(this)
            component.injectActivity(this)
        }
    }

    /**
     * By default this is the simple class name; a subclass named GameActivity reports
     * "GameActivity". screenName() returns this value.
     */
    open fun getScreenName(): String = javaClass.simpleName

    /**
     * A null layout leaves setContentView to the screen itself.
     */
    open fun getLayoutId(): Int? = null

    open fun bindViews() {}

    open fun setUpScreen() {}

    open fun getMenuResId(): Int? = null

    open fun getGameId(): String? = null

    /**
     * The view model of the game screen (kind 0).
     */
    open fun getViewModel(): ViewModel? = null

    /**
     * The view model of the game list (kind 1).
     */
    open fun getGameListViewModel(): ViewModel? = null

    /**
     * The banner container supplier of the game screen (kind 0).
     */
    open fun gameBannerContainer(): () -> Any? = { null }

    /**
     * The banner container supplier of the game list (kind 1).
     */
    open fun gameListBannerContainer(): AdNetworkConfig = { null }

    override fun screenName(): String = getScreenName()

    /**
     * Any kind other than 0 takes the game-list supplier, so kind 1 and any unlisted value behave
     * alike.
     */
    override fun bannerContainer(): AdNetworkConfig = if (kind == 0) gameBannerContainer() else gameListBannerContainer()

    /**
     * Both getters default to null, so checkNotNull throws IllegalStateException if a screen did
     * not override the one for its kind.
     */
    override fun adDelegates(): ViewModel =
        checkNotNull(if (kind == 0) getViewModel() else getGameListViewModel())

    /**
     * Every view model requested through the default factory passes through the component's
     * factory. That factory builds the listed view models itself and hands the rest to the factory
     * AppCompatActivity would otherwise use.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DiUtils.component(this).viewModelFactory(super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come after super.onCreate, because analytics is only set there.
        analytics.initialize(this, mapOf(
            "GameAnalytics_app_key" to getString(R.string.game_analytics_game_key),
            "GameAnalytics_secret_key" to getString(R.string.game_analytics_secret_key)
        ))

        // Layout comes first, then bindViews, then setUpScreen, so the later hooks can find the
        // views just inflated.
        getLayoutId()?.let { setContentView(it) }
        bindViews()
        setUpScreen()

        // The views exist by now, so the banner container can be supplied.
        adManager.loadAd(this, getString(R.string.iron_source_app_key))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Without a menu resource, the platform default decides whether a menu shows.
        val menuResId = getMenuResId() ?: return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(menuResId, menu)
        return true
    }

    /**
     * Each lifecycle hook calls super first, then passes this activity to the ad manager.
     */
    override fun onStart() {
        super.onStart()
        adManager.onActivityStarted(this)
    }

    override fun onResume() {
        super.onResume()
        adManager.onActivityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        adManager.onActivityPaused(this)
    }

    override fun onStop() {
        super.onStop()
        adManager.onActivityStopped(this)
    }

    /**
     * No activity is passed here; the ad manager belongs to this screen alone, built for it in the
     * context listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        adManager.onDestroy()
    }

    /**
     * The deprecated callback is still overridden so that the ad manager receives the request code
     * of every result this activity gets; the result code and data are not passed on.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        adManager.onActivityResult(this, requestCode)
    }
}
