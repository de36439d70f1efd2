/*
 * Shows one product's price, old price, description and discount as a compound view inflated into
 * this ConstraintLayout. The init block fills in the texts, the background and the discount
 * visibility from styled XML attributes. The price setters let callers change these values later.
 * Setting the price before discount makes that view visible and indents the current price.
 */
package com.zalritro.games2020.billing.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.billing.ThemeAttributes
import com.zalritro.games2020.two.player.offline.games.R

class ProductDescriptionView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    val priceView: TextView
    val priceBeforeDiscountView: TextView

    init {
        val layoutInflater = LayoutInflater.from(context)
        val self: View = layoutInflater.inflate(R.layout.view_product_description, this, true)

        // The !! makes construction fail if the inflated layout is missing any of these ids.
        priceView = findViewById(R.id.view_product_price)!!
        priceBeforeDiscountView = findViewById(R.id.view_product_price_before_discount)!!
        val descriptionView: TextView = findViewById(R.id.view_product_description)!!
        val discountGroup: Group = findViewById(R.id.view_product_discount_group)!!
        val discountTextView: TextView = findViewById(R.id.view_product_discount_text)!!

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, ThemeAttributes.attrs)
            // The indices follow the order of ThemeAttributes.attrs as used here: background 0,
            // description 1, discount 2, price 3.
            val price = typedArray.getString(3)
            val description = typedArray.getString(1)
            val backgroundDrawable = typedArray.getDrawable(0)
            val discount = typedArray.getString(2)

            priceView.text = price
            descriptionView.text = description
            discountTextView.text = discount

            if (backgroundDrawable != null) {
                self.background = backgroundDrawable
            }
            // The discount group is shown only when the discount attribute is set; a view with no
            // discount in its XML hides the whole group.
            discountGroup.visibility = if (discount != null) VISIBLE else GONE

            // The array is recycled only after every read, because it must not be used once it has
            // been recycled.
            typedArray.recycle()
        }
    }

    fun setPrice(text: String) {
        priceView.text = text
    }

    fun setPriceBeforeDiscount(text: String) {
        priceBeforeDiscountView.text = text
        priceBeforeDiscountView.visibility = VISIBLE

        // The start margin is read from the resources each time this is called. It is applied to
        // the current price only when the value is not -1.
        val indentStart = context.resources.getDimensionPixelOffset(R.dimen.view_product_price_when_discount_margin_start)
        val params = priceView.layoutParams as ViewGroup.MarginLayoutParams
        if (indentStart != -1) params.marginStart = indentStart
        priceView.invalidate()
    }

}
