/*
 * Base for the game list fragment that ties it into dependency injection and the fragment
 * lifecycle. The first attach builds a component context wrapper. Once per instance it then pulls
 * a GameListAdapter and featuresClickListener from the AppComponent into this fragment cast as
 * GameListFragment. getDefaultViewModelProviderFactory sends view model creation through the
 * component's factory. onDestroyView clears the CompositeDisposable, and onResume reports to the
 * view model through logResume.
 */
package app.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.component.MapProvider;
import app.di.DiUtils;
import app.di.providers.AppComponent;
import app.di.providers.SingletonComponent;
import app.holder.Holder;
import app.inject.GeneratedComponentManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.viewmodel.ViewModelEntryPoint;
import app.viewmodel.ViewModelFactory;

import com.zalritro.games2020.two.player.offline.games.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import java.util.Objects;
import java.util.Set;

/** Base fragment for the game list that handles dependency injection. */
public abstract class BaseGameListFragment extends Fragment implements GeneratedComponentManager {

    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Built lazily under componentManagerLock; volatile makes a manager built by one thread
     * visible to the others.
     */
    public volatile FragmentComponentManager componentManager;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public BaseGameListFragment() {
        super(R.layout.fragment_game_list);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked: the outer read skips the lock once the manager is set, and the inner
        // read stops two threads from both building one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // The returned component comes from the context through DiUtils, not from
        // componentManager, so this throws while requireContext has no context.
        return DiUtils.component(requireContext());
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless disableGetContextFix was set. Otherwise the wrapper
        // stands in for the raw context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initComponentManager();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();

        // Wraps the fragment's default factory in the component's view model factory;
        // requireNonNull fails at once if the default is null.
        return DiUtils.component(requireContext()).viewModelFactory(Objects.requireNonNull(defaultFactory));
    }

    public final void initComponentManager() {
        // The wrapper and the disableGetContextFix flag are fixed by the first call. Later calls
        // keep the first context.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void injectOnce() {
        if (!injected) {
            // The flag is set before injection, so a failed lookup is not retried on the next
            // attach.
            injected = true;
            AppComponent component = (AppComponent) generatedComponent();
            // Every subclass must be a GameListFragment, or this cast throws ClassCastException.
            GameListFragment fragment = ((GameListFragment) this);
            fragment.gameListAdapter = new GameListAdapter(component.analytics.get(),
                    component.getGameUrlRegistryProvider().get());
            fragment.featuresClickListener = component.featuresClickListener.get();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        injectOnce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, disposes the view's subscriptions but leaves the container usable
        // for the next view.
        disposables.clear();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater wrappedInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the parent inflater in a new component context rather than reusing
        // componentContext.
        return wrappedInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(wrappedInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Walk down to the base context to make sure it is the same activity as before.
        Context context = componentContext;
        boolean sameContext;
        if (context != null) {
            // Strips wrapper layers down to the Activity, so a wrapper built on the activity
            // compares equal to that activity.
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

        initComponentManager();
        injectOnce();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((GameListFragment) this).getGameListViewModel().logResume();
    }
}
