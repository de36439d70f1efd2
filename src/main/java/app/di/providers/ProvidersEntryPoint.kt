/*
 * Links each component below the singleton level back to the singleton component. A service's
 * component is only a holder of that singleton, so every binding it exposes comes from the
 * singleton component.
 */
package app.di.providers

import dagger.hilt.android.components.ServiceComponent
import entrypoint.AppEntryPoint

/**
 * Gives a component below the singleton level the singleton component it belongs to.
 */
interface ProvidersEntryPoint {
    val singletonComponent: SingletonComponent
}

/**
 * The component of a service (FirebaseMessageService), which reaches every binding through the
 * singleton component.
 */
class ServiceHolder(override val singletonComponent: SingletonComponent) :
    ServiceComponent, AppEntryPoint, ProvidersEntryPoint
