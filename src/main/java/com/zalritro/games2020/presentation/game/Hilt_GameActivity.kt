/*
 * Subclasses supply their views, banner provider and info string through the abstract methods. The
 * overrides forward these to the setupViews, bannerContainer and screenName hooks of BaseActivity.
 * The network helper is set when the context first becomes available. On every read, the default
 * view model factory is wrapped by the component's one.
 */
package com.zalritro.games2020.presentation.game

import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.di.DiUtils
import app.di.providers.AppComponent
import app.ui.BaseActivity
import app.ui.BaseViewModel
import functions.AdNetworkConfig

/**
 * The game screen's base, in place of a generated one: analytics and the ad manager come from the
 * app's base screen, the network helper and the view models from the app's component, and the
 * screen's own names (layout, views, banner container, game id) are handed to the base's.
 */
abstract class Hilt_GameActivity<VM : BaseViewModel> : BaseActivity() {
    abstract override val viewModel: VM

    init {
        addOnContextAvailableListener {
            // Only a GameActivity gets the helper. The cast assumes the component is an
            // AppComponent and throws ClassCastException otherwise.
            if (this is GameActivity) networkHelper = (DiUtils.component(this) as AppComponent).networkHelper.get()
        }
    }

    abstract fun bindViews()

    abstract fun bannerContainerProvider(): () -> FrameLayout

    abstract fun getInfo(): String

    override fun setupViews() = bindViews()

    override fun bannerContainer(): AdNetworkConfig = bannerContainerProvider()

    override fun screenName(): String = getInfo()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DiUtils.component(this).viewModelFactory(super.defaultViewModelProviderFactory)
}
