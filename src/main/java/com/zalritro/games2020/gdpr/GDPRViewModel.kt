package com.zalritro.games2020.gdpr

import analytics.Analytics
import androidx.lifecycle.ViewModel
import nf.b_2
import nf.d_2
import preferences.Preferences

/**
 * Exposes analytics and preferences to the consent screen; it adds no behaviour.
 */
class GDPRViewModel(
    val analytics: Analytics,
    val preferences: Preferences
) : ViewModel() {
    val disposables = d_2()
    val scopeHolder = b_2(null)
}
