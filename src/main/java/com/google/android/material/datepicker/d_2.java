// View binding of res/layout/game_list_activity_redesigned.xml, in the form the view binding compiler gives it.
package com.google.android.material.datepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * The redesigned game list screen (GameListActivity2), under its short field names: a root, b banner
 * container, c home fragment, d-g leaderboard popup, icon, subtitle, title, h the root by its id
 * game_list_root.
 */
public final class d_2 implements ViewBinding {
    public final ConstraintLayout a;
    public final FrameLayout b;
    public final FragmentContainerView c;
    public final ConstraintLayout d;
    public final ImageView e;
    public final TextView f;
    public final TextView g;
    public final ConstraintLayout h;

    public d_2(
            ConstraintLayout a,
            FrameLayout b,
            FragmentContainerView c,
            ConstraintLayout d,
            ImageView e,
            TextView f,
            TextView g,
            ConstraintLayout h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    @Override
    public ConstraintLayout getRoot() {
        return a;
    }

    public static d_2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static d_2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.game_list_activity_redesigned, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static d_2 bind(View rootView) {
        return new d_2(
                (ConstraintLayout) rootView,
                required(rootView, R.id.bannerContainer),
                required(rootView, R.id.home_fragment),
                required(rootView, R.id.leaderboard_popup),
                required(rootView, R.id.leaderboard_popup_icon),
                required(rootView, R.id.leaderboard_popup_subtitle),
                required(rootView, R.id.leaderboard_popup_title),
                (ConstraintLayout) rootView);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
