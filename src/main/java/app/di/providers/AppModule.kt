package app.di.providers

import android.content.Context

/**
 * The application context the bindings are built with.
 */
class AppModule(val context: Context)
