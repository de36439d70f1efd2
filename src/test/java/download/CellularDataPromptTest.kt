/*
 * Shows the Wi-Fi prompt on a started activity and checks both the toast text and that exactly one
 * cancel-confirmation event is recorded.
 */
package download

import activity.ActivityProvider
import analytics.RecordingAnalytics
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
        val analytics = RecordingAnalytics()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // The prompt is built on the Play Core asset pack manager for this context, and only
        // showWifiPrompt is called, so the toast and the single tracked event both come from that
        // one call.
        CellularDataPrompt(ActivityProvider(context), AssetPackManagerFactory.getInstance(context), analytics).showWifiPrompt(activity)

        assertEquals("Turn on Wi-Fi to download this game.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(SimpleEvent("cancelCellularDataConfirmation")), analytics.tracked)
    }
}
