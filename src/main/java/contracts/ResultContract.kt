/*
 * The contract adds nothing to the launch: the given intent is started as it is, and the raw
 * result code and data come back wrapped in an ActivityResult.
 */
package contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Starts an activity for its result; requestCode is the code the screen reports every result under.
 */
class ResultContract(val requestCode: Int) : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
