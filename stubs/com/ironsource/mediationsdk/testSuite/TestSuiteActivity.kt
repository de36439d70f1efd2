// Stand-in for the IronSource SDK (not served): its test-suite screen, a plain activity with the container a dispatcher clears.
package com.ironsource.mediationsdk.testSuite

import android.app.Activity
import android.view.ViewGroup

class TestSuiteActivity : Activity() {
    var container: ViewGroup? = null
}
