/*
 * Adds dependency injection on top of GameListFragment. On attach it wraps the host context in a
 * FragmentComponentManager context wrapper, then fills gameListAdapter and featuresClickListener
 * from the AppComponent once. getContext hands out that wrapper. onGetLayoutInflater clones the
 * inflater onto a fresh wrapper. onAttach(Activity) first checks that any earlier wrapper still
 * sits on the same activity.
 */
package app.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.di.DiUtils;
import app.di.providers.AppComponent;
import app.di.providers.SingletonComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

/** Base fragment for the game list that handles dependency injection. */
public abstract class BaseGameListActivityFragment extends GameListFragment {

    /**
     * Created from the first attached context only; every later attach reuses it.
     */
    public ContextWrapper componentContext2;
    public boolean disableGetContextFix2;
    /**
     * Guards injectOnce so the adapter and the listener are built only on the first attach.
     */
    public boolean injected2 = false;

    private void initComponentManager2() {
        if (componentContext2 == null) {
            componentContext2 =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null while detached unless disableGetContextFix2 was set. Otherwise it returns
        // the wrapper created on demand.
        if (super.getContext() == null && !disableGetContextFix2) {
            return null;
        }
        initComponentManager2();
        return componentContext2;
    }

    @Override
    public final void injectOnce() {
        if (!injected2) {
            // The flag is set before the component lookup, so if that lookup throws, later
            // attaches do not try again.
            injected2 = true;
            AppComponent component = (AppComponent) generatedComponent();
            gameListAdapter = new GameListAdapter(component.analytics.get(),
                    component.getGameUrlRegistryProvider().get());
            featuresClickListener = component.featuresClickListener.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager2();
        // Both onAttach overloads run this pair. The null check and injected2 turn repeat calls
        // into no-ops.
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater wrappedInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call builds a new wrapper around the parent inflater rather than reusing
        // componentContext2.
        return wrappedInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(wrappedInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Walk down to the base context to make sure it is the same activity as before.
        Context context = componentContext2;
        boolean sameContext;
        if (context != null) {
            // Unwraps ContextWrapper layers until it reaches an Activity or a plain context, so a
            // wrapper built on the activity unwinds back to that activity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            sameContext = context == activity;
        } else {
            // No wrapper yet means this is the first attach, so there is nothing to compare
            // against.
            sameContext = true;
        }
        DiUtils.checkState(sameContext,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initComponentManager2();
        injectOnce();
    }
}
