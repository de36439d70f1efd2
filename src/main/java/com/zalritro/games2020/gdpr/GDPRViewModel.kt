package com.zalritro.games2020.gdpr

import analytics.Analytics
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import prefs.Preferences

/**
 * Exposes analytics and preferences to the consent screen, with its events: the popup to show, the
 * stored choice replayed (1 granted, 0 not), the choice made, and the settings card's click.
 */
class GDPRViewModel(
    val analytics: Analytics,
    val preferences: Preferences
) : ViewModel() {
    val showPopupEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val consentState = MutableStateFlow<Boolean?>(null)
    val consentEvents = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val openSettingsEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
