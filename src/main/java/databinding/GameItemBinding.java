// View binding of res/layout/game_view_holder.xml, in the form the view binding compiler gives it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * One game card: image, title, category and the state overlay.
 */
public final class GameItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Every view field is non-null once bind returns, because a missing id throws instead.
     */
    public final Button deleteButton;
    public final ImageView downloadIcon;
    public final TextView gameCategory;
    public final CircularProgressIndicator gameDownloadProgress;
    public final TextView gameTitle;
    public final CircularProgressIndicator iconDownloadProgress;
    public final ImageView img;
    public final FrameLayout overlay;

    /**
     * Public, so a binding can also be built from views found elsewhere; the arguments are stored
     * as given.
     */
    public GameItemBinding(
            ConstraintLayout rootView,
            Button deleteButton,
            ImageView downloadIcon,
            TextView gameCategory,
            CircularProgressIndicator gameDownloadProgress,
            TextView gameTitle,
            CircularProgressIndicator iconDownloadProgress,
            ImageView img,
            FrameLayout overlay) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
        this.downloadIcon = downloadIcon;
        this.gameCategory = gameCategory;
        this.gameDownloadProgress = gameDownloadProgress;
        this.gameTitle = gameTitle;
        this.iconDownloadProgress = iconDownloadProgress;
        this.img = img;
        this.overlay = overlay;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach.
     */
    public static GameItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GameItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds by hand below, so parent may be null only when attachToParent
        // is false.
        View root = inflater.inflate(R.layout.game_view_holder, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id that the view does not hold. */
    public static GameItemBinding bind(View rootView) {
        // Lookups run in argument order, from delete_button to overlay, so when several ids are
        // missing the error names the earliest in that list.
        return new GameItemBinding(
                (ConstraintLayout) rootView,
                required(rootView, R.id.delete_button),
                required(rootView, R.id.download_icon),
                required(rootView, R.id.game_category),
                required(rootView, R.id.game_download_progress),
                required(rootView, R.id.game_title),
                required(rootView, R.id.icon_download_progress),
                required(rootView, R.id.img),
                required(rootView, R.id.overlay));
    }

    /**
     * T is inferred from the constructor parameter at each call, so a view with the right id but
     * the wrong class fails with ClassCastException at that call rather than here.
     */
    private static <T extends View> T required(View rootView, int id) {
        // Looks among the root's children and their descendants, not at the root itself.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message carries the id's full resource name, so it names the exact view the
            // layout lacks.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
