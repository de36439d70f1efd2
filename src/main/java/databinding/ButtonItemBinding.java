// View binding of res/layout/button_item.xml, in the form the view binding compiler gives it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.viewbinding.ViewBinding;
import com.zalritro.games2020.two.player.offline.games.R;

/**
 * The list item shown as a plain button; the layout is the button alone.
 */
public final class ButtonItemBinding implements ViewBinding {
    /**
     * The button is the root, and getRoot returns it typed as a Button rather than a plain View.
     */
    private final Button rootView;

    private ButtonItemBinding(Button rootView) {
        this.rootView = rootView;
    }

    @Override
    public Button getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflated button gets no layout params from a container.
     */
    public static ButtonItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static ButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds by hand, so parent may be null only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.button_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ButtonItemBinding bind(View rootView) {
        // The cast throws ClassCastException unless the view is a Button; no child lookup is
        // needed, since the button is the whole layout.
        return new ButtonItemBinding((Button) rootView);
    }
}
