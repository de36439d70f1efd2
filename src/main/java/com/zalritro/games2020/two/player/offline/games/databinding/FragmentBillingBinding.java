// View binding of res/layout/fragment_billing.xml, in the form the view binding compiler gives it.
package com.zalritro.games2020.two.player.offline.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalritro.games2020.billing.presentation.ProductDescriptionView;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * The billing page: the three products with their buy buttons, and the loading, error, unavailable
 * and purchased states.
 */
public final class FragmentBillingBinding implements ViewBinding {
    /**
     * The layout's root, a FrameLayout, reachable only through getRoot.
     */
    private final FrameLayout rootView;
    public final TextView alreadyPurchasedContainer;
    public final TextView billingStub;
    public final Button disableAnnualButton;
    public final Button disableForeverButton;
    public final Button disableMonthlyButton;
    public final LinearLayout errorContainer;
    public final Button noAdsIcClose;
    /**
     * productA, productB and productC come from product_a, product_b and product_c in bind, so the
     * layout must use ProductDescriptionView for all three ids.
     */
    public final ProductDescriptionView productA;
    public final ProductDescriptionView productB;
    public final ProductDescriptionView productC;
    public final LinearLayout productsListContainer;
    public final ProgressBar progress;
    public final Button retryButton;

    /**
     * Private, so instances come only from bind, which guarantees every field holds a view found
     * under its id.
     */
    private FragmentBillingBinding(
            FrameLayout rootView,
            TextView alreadyPurchasedContainer,
            TextView billingStub,
            Button disableAnnualButton,
            Button disableForeverButton,
            Button disableMonthlyButton,
            LinearLayout errorContainer,
            Button noAdsIcClose,
            ProductDescriptionView productA,
            ProductDescriptionView productB,
            ProductDescriptionView productC,
            LinearLayout productsListContainer,
            ProgressBar progress,
            Button retryButton) {
        this.rootView = rootView;
        this.alreadyPurchasedContainer = alreadyPurchasedContainer;
        this.billingStub = billingStub;
        this.disableAnnualButton = disableAnnualButton;
        this.disableForeverButton = disableForeverButton;
        this.disableMonthlyButton = disableMonthlyButton;
        this.errorContainer = errorContainer;
        this.noAdsIcClose = noAdsIcClose;
        this.productA = productA;
        this.productB = productB;
        this.productC = productC;
        this.productsListContainer = productsListContainer;
        this.progress = progress;
        this.retryButton = retryButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no container layout params and stays detached.
     */
    public static FragmentBillingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBillingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent never reaches the inflater; the adding is done by hand below, so parent
        // must be non-null when it is true.
        View root = inflater.inflate(R.layout.fragment_billing, parent, false);
        if (attachToParent) parent.addView(root);
        // bind runs after addView, so when an id is missing the root has already been added to the
        // parent.
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static FragmentBillingBinding bind(View rootView) {
        // Arguments are evaluated in order: the root's cast to FrameLayout comes first, then the
        // ids are checked in the order listed.
        return new FragmentBillingBinding(
                (FrameLayout) rootView,
                required(rootView, R.id.already_purchased_container),
                required(rootView, R.id.billing_stub),
                required(rootView, R.id.disable_annual_button),
                required(rootView, R.id.disable_forever_button),
                required(rootView, R.id.disable_monthly_button),
                required(rootView, R.id.error_container),
                required(rootView, R.id.no_ads_ic_close),
                required(rootView, R.id.product_a),
                required(rootView, R.id.product_b),
                required(rootView, R.id.product_c),
                required(rootView, R.id.products_list_container),
                required(rootView, R.id.progress),
                required(rootView, R.id.retry_button));
    }

    /**
     * T follows from the constructor parameter each call fills, so a view of the wrong class under
     * an id surfaces as a ClassCastException at the call, not as the NullPointerException below.
     */
    private static <T extends View> T required(View rootView, int id) {
        // Looks through the root's descendants, not the root, and gives null when the id is
        // absent.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message carries the resource name, for example package:id/retry_button, rather
            // than the numeric id.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
