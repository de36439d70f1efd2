/*
 * Acts as the click handler for one star in the rate-us dialog. Each instance is built with a
 * fixed rating. When clicked, it lights that many stars from the left, grays the rest, writes the
 * rating into the shared RateUsDialog and shows the rate button and review field. RateUsDialog
 * creates five instances that share the same views, so the last star tapped decides what is shown.
 */
package app.rate

import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.zalritro.games2020.two.player.offline.games.R

/**
 * Holds references to all five stars, not only its own, because one click must repaint the whole
 * row; rating is fixed at construction and never changes.
 */
class RateStarListener(val star1: Button, val star2: Button, val star3: Button,
                       val star4: Button, val star5: Button, val dialog: RateUsDialog,
                       val rateButton: Button, val reviewText: TextInputLayout,
                       val rating: Int)
    : View.OnClickListener {
    /**
     * The clicked view is not read; the result depends only on the rating given at construction,
     * so a listener attached to a different star would still paint its own rating.
     */
    override fun onClick(view: View?) {
        when (rating) {
            1 -> {
                star1.setBackgroundResource(R.drawable.ic_star_rating)
                star2.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star3.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star4.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star5.setBackgroundResource(R.drawable.ic_star_rating_gray)

                dialog.rating = 1
                // Visibility is set in every branch, so the rate button and review field appear
                // after the first star tap and stay visible on later taps.
                rateButton.visibility = View.VISIBLE
                reviewText.visibility = View.VISIBLE
            }
            // For example, rating 2 lights star1 and star2, grays star3 through star5, then sets
            // dialog.rating to 2.
            2 -> {
                star1.setBackgroundResource(R.drawable.ic_star_rating)
                star2.setBackgroundResource(R.drawable.ic_star_rating)
                star3.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star4.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star5.setBackgroundResource(R.drawable.ic_star_rating_gray)

                dialog.rating = 2
                rateButton.visibility = View.VISIBLE
                reviewText.visibility = View.VISIBLE
            }
            3 -> {
                star1.setBackgroundResource(R.drawable.ic_star_rating)
                star2.setBackgroundResource(R.drawable.ic_star_rating)
                star3.setBackgroundResource(R.drawable.ic_star_rating)
                star4.setBackgroundResource(R.drawable.ic_star_rating_gray)
                star5.setBackgroundResource(R.drawable.ic_star_rating_gray)

                dialog.rating = 3
                rateButton.visibility = View.VISIBLE
                reviewText.visibility = View.VISIBLE
            }
            4 -> {
                star1.setBackgroundResource(R.drawable.ic_star_rating)
                star2.setBackgroundResource(R.drawable.ic_star_rating)
                star3.setBackgroundResource(R.drawable.ic_star_rating)
                star4.setBackgroundResource(R.drawable.ic_star_rating)
                star5.setBackgroundResource(R.drawable.ic_star_rating_gray)

                dialog.rating = 4
                rateButton.visibility = View.VISIBLE
                reviewText.visibility = View.VISIBLE
            }
            else -> {
                // Reached for rating 5 and also for any value outside 1 to 4, such as 0 or 6; all
                // of these light every star and store 5.
                star1.setBackgroundResource(R.drawable.ic_star_rating)
                star2.setBackgroundResource(R.drawable.ic_star_rating)
                star3.setBackgroundResource(R.drawable.ic_star_rating)
                star4.setBackgroundResource(R.drawable.ic_star_rating)
                star5.setBackgroundResource(R.drawable.ic_star_rating)

                dialog.rating = 5
                rateButton.visibility = View.VISIBLE
                reviewText.visibility = View.VISIBLE
            }
        }
    }
}
