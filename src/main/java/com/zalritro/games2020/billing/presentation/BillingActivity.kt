/*
 * Hosts the billing screen and reacts to product acknowledgements. On a fresh start, onCreate adds
 * a BillingFragment with a close button to the container. After the activity is recreated, the
 * fragment manager restores that fragment, so a second one is not added. The activity listens for
 * acknowledgement events on the main thread with a DispatchingCallback tagged 3, and onDestroy
 * disposes that subscription.
 */
package com.zalritro.games2020.billing.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import billingscreen.BaseBillingActivity
import app.billing5.BillingFragment
import app.ads.rules.DispatchingCallback
import com.zalritro.games2020.two.player.offline.games.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject

class BillingActivity : BaseBillingActivity() {

    @Inject
    lateinit var productAcknowledgedEvents: Observable<Unit>
    var productAcknowledgedDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        if (savedInstanceState == null) {
            // allowStateLoss lets the commit go ahead even after the state has been saved, but the
            // change may then be lost on restore.
            supportFragmentManager.commit(allowStateLoss = true) {
                val fragment: Fragment = BillingFragment()
                val args = Bundle()
                args.putBoolean("with_close_button", true)
                fragment.arguments = args
                add(R.id.fragment_container, fragment, "BillingFragment")
            }
        }

        productAcknowledgedDisposable =
            productAcknowledgedEvents.observeOn(AndroidSchedulers.mainThread()).subscribe(DispatchingCallback(this, 3))
    }

    override fun onDestroy() {
        super.onDestroy()
        productAcknowledgedDisposable?.dispose()
        productAcknowledgedDisposable = null
    }

}
