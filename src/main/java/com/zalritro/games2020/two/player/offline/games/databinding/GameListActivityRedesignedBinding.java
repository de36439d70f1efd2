// View binding of res/layout/game_list_activity_redesigned.xml, in the form the view binding
// compiler gives it.
package com.zalritro.games2020.two.player.offline.games.databinding;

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
 * The redesigned game list screen (GameListActivity2): the banner container, the home fragment,
 * the leaderboard popup with its icon, subtitle and title, and the root again under its id
 * game_list_root.
 */
public final class GameListActivityRedesignedBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout bannerContainer;
    public final FragmentContainerView homeFragment;
    public final ConstraintLayout leaderboardPopup;
    public final ImageView leaderboardPopupIcon;
    public final TextView leaderboardPopupSubtitle;
    public final TextView leaderboardPopupTitle;
    /**
     * Never looked up by id: bind hands in the root object itself, so this is never null and is
     * the same view getRoot returns.
     */
    public final ConstraintLayout gameListRoot;

    /**
     * Takes the views as given and checks none of them; only bind looks each one up.
     */
    public GameListActivityRedesignedBinding(
            ConstraintLayout rootView,
            FrameLayout bannerContainer,
            FragmentContainerView homeFragment,
            ConstraintLayout leaderboardPopup,
            ImageView leaderboardPopupIcon,
            TextView leaderboardPopupSubtitle,
            TextView leaderboardPopupTitle,
            ConstraintLayout gameListRoot) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.homeFragment = homeFragment;
        this.leaderboardPopup = leaderboardPopup;
        this.leaderboardPopupIcon = leaderboardPopupIcon;
        this.leaderboardPopupSubtitle = leaderboardPopupSubtitle;
        this.leaderboardPopupTitle = leaderboardPopupTitle;
        this.gameListRoot = gameListRoot;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no container layout params and is not attached.
     */
    public static GameListActivityRedesignedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GameListActivityRedesignedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the add below does that, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.game_list_activity_redesigned, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static GameListActivityRedesignedBinding bind(View rootView) {
        // After the root cast, six ids are looked up in argument order. The root is then passed
        // again for gameListRoot, so game_list_root is never searched for and cannot make bind
        // fail.
        return new GameListActivityRedesignedBinding(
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
        // Only descendants are searched, so a lookup of the root's own id here would find nothing
        // and throw; passing the root directly avoids that.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message uses the package-qualified resource name, not the numeric id.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
