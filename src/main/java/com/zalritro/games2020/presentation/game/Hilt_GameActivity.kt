package com.zalritro.games2020.presentation.game

import androidx.lifecycle.ViewModelProvider
import app.di.DiUtils
import com.zalritro.games2020.presentation.base.BaseActivity
import viewmodel.BaseViewModel

/**
 * The game screen's base, in place of a generated one: analytics and the screen's ad manager come
 * from the app's component inside super.onCreate, and view models are built through it.
 */
abstract class Hilt_GameActivity<VM : BaseViewModel> : BaseActivity<VM>() {
    init {
        addOnContextAvailableListener {
            val component = DiUtils.component(this)
            analytics = component.analytics.get()
            adManager = component.activityAdManager(this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DiUtils.component(this).viewModelFactory(super.defaultViewModelProviderFactory)
}
