/*
 * Abstract base screen that hands the view model's media session, event sink, callbacks and
 * dispatcher to the interfaces it implements, and drives analytics and ads through the activity
 * lifecycle. analytics and adManager are lateinit, so they must be set before onCreate runs or the
 * first access throws. onPause and onResume forward to the ad manager first and then to the view
 * model.
 */
package com.zalritro.games2020.presentation.base

import android.os.Bundle
import android.support.v4.media.a_2

import androidx.appcompat.app.AppCompatActivity

import advertising.AdManager
import com.zalritro.games2020.two.player.offline.games.R
import delegate.ActivityDelegate
import disposal.DisposableBag
import events.EventSink
import kotlinx.coroutines.scheduling.g_2
import media.MediaSessionOwner
import tracking.Analytics
import viewmodel.BaseViewModel

abstract class BaseActivity<VM: BaseViewModel> : AppCompatActivity(), MediaSessionOwner, ActivityDelegate {
    lateinit var analytics: Analytics
    lateinit var adManager: AdManager

    abstract val viewModel: VM

    /**
     * Each read goes back to the view model, and nothing is cached here.
     */
    final override val mediaSession: a_2
        get() = viewModel.mediaSession()
    final override val eventSink: EventSink
        get() = viewModel.eventSink()
    final override val callbacks: BaseViewModel.Callbacks
        get() = viewModel.callbacks
    final override val dispatcher: g_2
        get() = viewModel.dispatcher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics.init(this, mapOf(
                "GameAnalytics_app_key" to getString(R.string.game_analytics_game_key),
                "GameAnalytics_secret_key" to getString(R.string.game_analytics_secret_key),
        ))
        // A null layout skips setContentView, which leaves setupViews to build the views.
        layoutResId?.let {
            setContentView(it)
        }
        setupViews()

        // Ads start only after the views are set up.
        adManager.init(this, getString(R.string.iron_source_app_key))

    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()

        adManager.onDestroy(this)
    }

    abstract fun setupViews()
    abstract val layoutResId: Int?
    val disposables = DisposableBag()

    override fun onPause() {
        super.onPause()
        adManager.onPause(this)
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        adManager.onResume(this)
        viewModel.onResume()
    }


}
