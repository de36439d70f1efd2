package download

import activity.ActivityProvider
import analytics.AdResult
import analytics.Analytics
import android.app.Activity
import android.app.Application
import androidx.activity.ComponentActivity
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import events.SimpleEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CellularDataPromptTest {
    @Test
    fun aDeclinedConfirmationAsksForWifiAndIsTracked() {
        val context = RuntimeEnvironment.getApplication()
        val tracked = ArrayList<AdResult>()
        val analytics = object : Analytics {
            override fun initialize(activity: Activity, properties: Map<String, Any?>) {}
            override fun setEnabled(enabled: Boolean) {}
            override fun track(result: AdResult) { tracked.add(result) }
            override fun start(properties: Map<String, Any?>) {}
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        CellularDataPrompt(ActivityProvider(context), AssetPackManagerFactory.getInstance(context), analytics).showWifiPrompt(activity)

        assertEquals("Turn on Wi-Fi to download this game.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(SimpleEvent("cancelCellularDataConfirmation")), tracked)
    }
}
