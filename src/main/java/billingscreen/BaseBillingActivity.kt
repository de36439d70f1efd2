/*
 * Because injection is registered in init, it runs on every creation of the activity, recreation
 * included. The factory getter rebuilds the wrapper from the component each time it is read.
 */
package billingscreen

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.di.DiUtils

/**
 * The base of the billing screen: its fields are filled from the app's component inside
 * super.onCreate, and its view models are built through it.
 */
abstract class BaseBillingActivity : AppCompatActivity() {
    init {
        addOnContextAvailableListener { DiUtils.component(this).injectActivity(this) }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DiUtils.component(this).viewModelFactory(super.defaultViewModelProviderFactory)
}
