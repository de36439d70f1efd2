/*
 * Fetches Hilt entry points from the application context, so any screen context or fragment
 * reaches the same singleton graph.
 */
package app.di

import android.content.Context
import androidx.fragment.app.Fragment
import app.di.providers.SingletonComponent
import dagger.hilt.EntryPoints

/**
 * Reaches the app's component from a screen, through the application that owns it.
 */
object DiUtils {
    @JvmStatic
    fun component(context: Context): SingletonComponent =
        EntryPoints.get(context.applicationContext, SingletonComponent::class.java)

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so call this
     * only after attach.
     */
    @JvmStatic
    fun <T> getEntryPoint(fragment: Fragment, entryPoint: Class<T>): T =
        EntryPoints.get(fragment.requireActivity().applicationContext, entryPoint)

    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        // Throws IllegalStateException carrying the message when the condition is false.
        check(condition) { message }
    }
}
