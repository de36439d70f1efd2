// View binding of res/layout/home_fragment.xml, in the form the view binding compiler gives it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * The redesigned home page: a Compose view in a root that has the id home_fragment_root.
 */
public final class HomeFragmentBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Non-null after bind; a layout without compose_view throws instead.
     */
    public final ComposeView composeView;
    /**
     * Always the same object as rootView: bind passes the root twice instead of looking the id up.
     */
    public final ConstraintLayout homeFragmentRoot;

    public HomeFragmentBinding(ConstraintLayout rootView, ComposeView composeView, ConstraintLayout homeFragmentRoot) {
        this.rootView = rootView;
        this.composeView = composeView;
        this.homeFragmentRoot = homeFragmentRoot;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    public static HomeFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds by hand below, so parent may be null only when attachToParent
        // is false.
        View root = inflater.inflate(R.layout.home_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static HomeFragmentBinding bind(View rootView) {
        // Only compose_view is looked up; arguments run left to right, so a root that is not a
        // ConstraintLayout throws ClassCastException before that lookup.
        return new HomeFragmentBinding(
                (ConstraintLayout) rootView,
                required(rootView, R.id.compose_view),
                (ConstraintLayout) rootView);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the root's descendants, not the root itself, and gives null for a root that is
        // not a ViewGroup.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
