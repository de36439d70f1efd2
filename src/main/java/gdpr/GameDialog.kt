/*
 * A consent dialog whose only way out is one of its two buttons, since it is not cancelable. Each
 * button reports its choice together with the under-age box, read at click time.
 */
package gdpr

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import com.zalritro.games2020.two.player.offline.games.R

/**
 * The consent dialog: a choice must be made. [onResult] receives Pair(granted, under age).
 */
class GameDialog(context: Context, private val onResult: (Any?) -> Unit) : Dialog(context) {
    /**
     * Cleared by DialogCancelHandler kind 2.
     */
    var cancelListener: DialogInterface.OnCancelListener? = null

    init {
        setContentView(R.layout.dialog_consent)
        setCancelable(false)
        // The lookups assert non-null, so dialog_consent must contain these ids or construction
        // throws.
        val underAge = findViewById<CheckBox>(R.id.consent_under_age)!!
        findViewById<Button>(R.id.consent_accept)!!.setOnClickListener { choose(true, underAge.isChecked) }
        findViewById<Button>(R.id.consent_decline)!!.setOnClickListener { choose(false, underAge.isChecked) }
    }

    private fun choose(granted: Boolean, underAge: Boolean) {
        onResult(Pair(granted, underAge))
        dismiss()
    }
}
