/*
 * Owns the app's single component and injects GameApplication's fields before the rest of
 * application start-up runs.
 */
package application

import android.app.Application
import app.di.providers.AppComponent
import app.di.providers.AppModule
import com.zalritro.games2020.GameApplication
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * GameApplication's base, in place of a generated one: it owns the app's component, built with the
 * application context on first use, and fills GameApplication's @Inject fields at the start of
 * onCreate, before GameApplication reads them.
 */
abstract class BaseApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * ApplicationComponentManager builds the component once, on the first generatedComponent()
     * call, and returns that instance on every later call.
     */
    private val componentManager = ApplicationComponentManager { AppComponent(AppModule(this)) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        (generatedComponent() as AppComponent).injectGameApplication(this as GameApplication)
        super.onCreate()
    }
}
