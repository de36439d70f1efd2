/*
 * Opens the consent dialog on a started activity, sets the under-age box, clicks a button and
 * checks that the dialog closes and that its callback gets a pair of the choice and the box state.
 */
package gdpr

import android.app.Activity
import android.app.Application
import android.widget.Button
import android.widget.CheckBox
import com.zalritro.games2020.two.player.offline.games.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * result keeps whatever the callback received; it stays null when the click does not call
     * back, and the pair comparison then fails.
     */
    private fun choose(buttonId: Int, underAge: Boolean): Any? {
        var result: Any? = null
        val dialog = GameDialog(activity) { result = it }
        dialog.show()
        dialog.findViewById<CheckBox>(R.id.consent_under_age)!!.isChecked = underAge
        dialog.findViewById<Button>(buttonId)!!.performClick()
        assertFalse(dialog.isShowing)
        return result
    }

    @Test
    fun theChoiceAndTheAgeAnswerAreReportedAsAPair() {
        // Accept with the box clear gives (true, false) and decline with it checked gives (false,
        // true), so the two values are shown to be reported independently.
        assertEquals(Pair(true, false), choose(R.id.consent_accept, underAge = false))
        assertEquals(Pair(false, true), choose(R.id.consent_decline, underAge = true))
    }
}
