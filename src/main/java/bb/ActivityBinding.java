// View binding of res/layout/activity_main.xml, in the form the view binding compiler gives it.
package bb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * The game list screen: tabs, pages, action buttons, banner and the leaderboard popup.
 */
public final class ActivityBinding implements ViewBinding {
    /**
     * Held privately and handed out only through getRoot, typed as the layout's root
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    public final FrameLayout bannerContainer;
    public final ViewPager2 gameListContainerPager;
    public final ConstraintLayout leaderboardPopup;
    public final ImageView leaderboardPopupIcon;
    public final TextView leaderboardPopupSubtitle;
    public final TextView leaderboardPopupTitle;
    public final FloatingActionButton leftFloatingActionButton;
    public final FloatingActionButton rightFloatingActionButton;
    public final FloatingActionButton sendLogsFloatingActionButton;
    /**
     * The field and the id it is found under in bind are both spelled tablLayout, so renaming the
     * id in the layout also needs the matching change in bind.
     */
    public final TabLayout tablLayout;

    /**
     * Only stores the views and checks none of them, so bind is the path that guarantees no field
     * is null.
     */
    public ActivityBinding(
            ConstraintLayout rootView,
            FrameLayout bannerContainer,
            ViewPager2 gameListContainerPager,
            ConstraintLayout leaderboardPopup,
            ImageView leaderboardPopupIcon,
            TextView leaderboardPopupSubtitle,
            TextView leaderboardPopupTitle,
            FloatingActionButton leftFloatingActionButton,
            FloatingActionButton rightFloatingActionButton,
            FloatingActionButton sendLogsFloatingActionButton,
            TabLayout tablLayout) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.gameListContainerPager = gameListContainerPager;
        this.leaderboardPopup = leaderboardPopup;
        this.leaderboardPopupIcon = leaderboardPopupIcon;
        this.leaderboardPopupSubtitle = leaderboardPopupSubtitle;
        this.leaderboardPopupTitle = leaderboardPopupTitle;
        this.leftFloatingActionButton = leftFloatingActionButton;
        this.rightFloatingActionButton = rightFloatingActionButton;
        this.sendLogsFloatingActionButton = sendLogsFloatingActionButton;
        this.tablLayout = tablLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a container and stays detached.
     */
    public static ActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never allowed to attach, so the parent's layout params are applied and
        // adding is left to the next line; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        // Binding runs after any addView, so when an id is missing the root has already been added
        // to the parent.
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static ActivityBinding bind(View rootView) {
        // The root of activity_main must be a ConstraintLayout, or the cast throws
        // ClassCastException before any child is looked up; the ids are then checked in the order
        // the arguments are listed.
        return new ActivityBinding(
                (ConstraintLayout) rootView,
                required(rootView, R.id.bannerContainer),
                required(rootView, R.id.game_list_container_pager),
                required(rootView, R.id.leaderboard_popup),
                required(rootView, R.id.leaderboard_popup_icon),
                required(rootView, R.id.leaderboard_popup_subtitle),
                required(rootView, R.id.leaderboard_popup_title),
                required(rootView, R.id.left_floating_action_button),
                required(rootView, R.id.right_floating_action_button),
                required(rootView, R.id.send_logs_floating_action_button),
                required(rootView, R.id.tablLayout));
    }

    /**
     * T is taken from the constructor parameter each call fills, so the call sites never name the
     * view class.
     */
    private static <T extends View> T required(View rootView, int id) {
        // Searches the root's descendants but not the root itself, and gives null when no view
        // carries the id.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the package-qualified name, such as package:id/tablLayout, so
            // the message names the layout id rather than its number.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
