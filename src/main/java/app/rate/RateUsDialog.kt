/*
 * Builds the rate-us dialog with no title and a transparent window, then inflates its layout. It
 * wires each of the five stars to a RateStarListener carrying its rating from 1 to 5, and gives
 * the rate button a handler that receives the callback. Star taps store the chosen value in
 * rating, which stays at DEFAULT_RATING (0) until a star is tapped.
 */
package app.rate

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import com.applovin.impl.adview.activity.b.m_2
import com.google.android.material.textfield.TextInputLayout
import com.zalritro.games2020.two.player.offline.games.R

class RateUsDialog(activity: Context, callback: (Any?) -> Unit) :
        Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent background lets the layout's own shape show instead of the default
        // window background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before the findViewById calls, which search this content view; each cast below
        // throws if a view is missing or has another type.
        setContentView(R.layout.rate_us_custom)

        val rateBtn = findViewById<View>(R.id.rate_us_btn_rate) as Button
        val star1 = findViewById<View>(R.id.rate_us_star_1) as Button
        val star2 = findViewById<View>(R.id.rate_us_star_2) as Button
        val star3 = findViewById<View>(R.id.rate_us_star_3) as Button
        val star4 = findViewById<View>(R.id.rate_us_star_4) as Button
        val star5 = findViewById<View>(R.id.rate_us_star_5) as Button
        val reviewText = findViewById<View>(R.id.review_text) as TextInputLayout

        rateBtn.setOnClickListener(m_2(callback, this, reviewText, 1))
        star1.setOnClickListener(RateStarListener(star1, star2, star3, star4, star5, this, rateBtn, reviewText, 1))
        star2.setOnClickListener(RateStarListener(star1, star2, star3, star4, star5, this, rateBtn, reviewText, 2))
        star3.setOnClickListener(RateStarListener(star1, star2, star3, star4, star5, this, rateBtn, reviewText, 3))
        star4.setOnClickListener(RateStarListener(star1, star2, star3, star4, star5, this, rateBtn, reviewText, 4))
        star5.setOnClickListener(RateStarListener(star1, star2, star3, star4, star5, this, rateBtn, reviewText, 5))
    }

    companion object {
        const val DEFAULT_RATING = 0
    }

    /**
     * Written by RateStarListener on each star tap, so it always holds the most recently tapped
     * value from 1 to 5, or 0 before any tap.
     */
    var rating: Int = DEFAULT_RATING
}
