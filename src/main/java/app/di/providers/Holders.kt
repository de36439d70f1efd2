package app.di.providers

import android.app.Activity
import androidx.lifecycle.SavedStateHandle

/**
 * What the activity-level bindings of AppProviders are built for: the activity and the component.
 */
class ActivityHolder(val activity: Activity, val appComponent: SingletonComponent)

/**
 * What the view-model bindings of AppProviders are built for: the view model's saved state.
 */
class SavedStateHolder(val savedStateHandle: SavedStateHandle)
