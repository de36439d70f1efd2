/*
 * Runs one of two click actions, picked by the tag a. Tag 0 hands the click and the three held
 * objects to d_2.x. Any other tag sends the dialog's rating and the typed comment to a callback,
 * then closes the dialog.
 */
package com.applovin.impl.adview.activity.b

import android.app.Activity
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import app.rate.RateUsDialog

/**
 * Click listener shared by several screens; [a] selects which action runs.
 */
class m_2(
    @JvmField val b: Any,
    @JvmField val c: Any,
    @JvmField val d: Any,
    @JvmField val a: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (a) {
            0 -> d_2.x(
                b as d_2,
                c as Activity,
                d as com.applovin.impl.sdk.n_2,
                v
            )

            else -> {
                @Suppress("UNCHECKED_CAST")
                val rawCallback = b as (Pair<Any?, String>) -> Unit
                val dialog = c as RateUsDialog
                val til = d as TextInputLayout

                // If the layout has no edit text, the safe call yields null and toString turns it
                // into the text "null".
                val comment = til.editText?.text.toString()

                rawCallback(Pair(dialog.rating, comment))
                dialog.dismiss()
            }
        }
    }
}
