package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ads.AdManager
import analytics.Analytics
import com.zalritro.games2020.two.player.offline.games.R
import hosts.AdsHost
import javax.inject.Inject
import reactive.Disposables
import screens.NamedActivity

/**
 * Base screen that ties ads and analytics to the lifecycle. The analytics and adManager fields
 * must be injected before onCreate runs, or reading these lateinit fields throws.
 */
abstract class BaseActivity : AppCompatActivity(), AdsHost, NamedActivity {

    abstract val viewModel: BaseViewModel
    abstract val layoutResId: Int?

    val disposables = Disposables(0)

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var adManager: AdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.initialize(this, mapOf(
            "GameAnalytics_app_key" to getString(R.string.game_analytics_game_key),
            "GameAnalytics_secret_key" to getString(R.string.game_analytics_secret_key)
        ))

        // A null layoutResId skips setContentView. setupViews runs after this, so views from the
        // layout already exist there.
        layoutResId?.let { setContentView(it) }

        setupViews()

        // adManager is initialized only after setupViews has run.
        adManager.initialize(this, getString(R.string.iron_source_app_key))
    }

    abstract fun setupViews()

    override fun onDestroy() {
        super.onDestroy()

        disposables.clear()

        adManager.detach(this)
    }

    override fun onPause() {
        super.onPause()

        adManager.pause(this)

        viewModel.logPause()
    }

    override fun onResume() {
        super.onResume()

        adManager.resume(this)

        viewModel.logResume()
    }

    /**
     * Final so subclasses cannot drop the adManager start/stop calls.
     */
    final override fun onStart() {
        super.onStart()

        adManager.start(this)
    }

    final override fun onStop() {
        super.onStop()

        adManager.stop(this)
    }
}
