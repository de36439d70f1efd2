// View binding of res/layout/fragment_game_list.xml, in the form the view binding compiler gives it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * A page of the game list: the grid of cards.
 */
public final class FragmentGameListBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Non-null after bind, since the lookup throws when the id is absent.
     */
    public final RecyclerView recyclerView;

    public FragmentGameListBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    public static FragmentGameListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentGameListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds by hand below, so parent may be null only when attachToParent
        // is false.
        View root = inflater.inflate(R.layout.fragment_game_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static FragmentGameListBinding bind(View rootView) {
        // The root cast throws ClassCastException unless the layout's top view is a FrameLayout.
        return new FragmentGameListBinding(
                (FrameLayout) rootView,
                required(rootView, R.id.recycler_view));
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the root's children and their descendants, not the root itself, and gives null
        // if the root is not a ViewGroup.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the id's full resource name, so the message says which view
            // the layout lacks.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
