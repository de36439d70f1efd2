/*
 * In onCreate, analytics is started with two keys from string resources, the layout is set when
 * there is one, the subclass builds its views, and an ad load starts with a third resource key.
 * Each later lifecycle callback passes the activity to the matching ad manager call, and pause and
 * resume are also logged through the view model.
 */
package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import adapi.AdManager
import addelegates.AdDelegatesOwner
import analytics.Analytics
import com.zalritro.games2020.two.player.offline.games.R
import adhost.AdsHost
import javax.inject.Inject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import activities.NamedActivity
import app.di.DiUtils

/**
 * Base screen that ties ads and analytics to the lifecycle. The analytics and adManager fields
 * are injected from the app's component inside super.onCreate, before onCreate reads them.
 */
abstract class BaseActivity : AppCompatActivity(), AdsHost, AdDelegatesOwner, NamedActivity {

    abstract val viewModel: BaseViewModel
    abstract val layoutResId: Int?

    val disposables = CompositeDisposable()

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var adManager: AdManager

    init {
        // If a subclass read these fields before super.onCreate, the lateinit access would throw,
        // because this listener has not run yet.
        addOnContextAvailableListener {
            analytics = DiUtils.component(this).analytics.get()
            adManager = DiUtils.component(this).activityAdManager(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.initialize(this, mapOf(
            "GameAnalytics_app_key" to getString(R.string.game_analytics_game_key),
            "GameAnalytics_secret_key" to getString(R.string.game_analytics_secret_key)
        ))

        // A null layoutResId skips setContentView and leaves the content to the subclass's
        // setupViews.
        layoutResId?.let { setContentView(it) }

        setupViews()

        adManager.loadAd(this, getString(R.string.iron_source_app_key))
    }

    abstract fun setupViews()

    override fun adDelegates() = viewModel

    override fun onDestroy() {
        super.onDestroy()

        // clear disposes every subscription added to the bag, and the container stays usable
        // afterwards.
        disposables.clear()

        adManager.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        adManager.onActivityPaused(this)

        viewModel.logPause()
    }

    override fun onResume() {
        super.onResume()

        adManager.onActivityResumed(this)

        viewModel.logResume()
    }

    /**
     * Declared final, so subclasses cannot replace the start and stop hooks and drop the ad
     * manager calls.
     */
    final override fun onStart() {
        super.onStart()

        adManager.onActivityStarted(this)
    }

    final override fun onStop() {
        super.onStop()

        adManager.onActivityStopped(this)
    }
}
