package app.gamelist;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.billing5.BillingFragment;
import billing.PreferenceBillingChecker;

import com.zalritro.games2020.presentation.gamelist.GameListActivity;
import com.zalritro.games2020.presentation.gamelist.GameListViewModel;

/**
 * The page count is read from the view model on every call rather than cached.
 */
public final class GameListPagerAdapter extends FragmentStateAdapter {

  public final GameListActivity activity;

  public GameListPagerAdapter(GameListActivity activity) {
    super(activity);
    this.activity = activity;
  }

  /** Returns 3 if billing is available, otherwise returns 2. */
  @Override
  public final int getItemCount() {
    GameListViewModel viewModel = activity.getGameListViewModel();
    // Throws if billingAvailabilityHelper is not a PreferenceBillingChecker.
    return ((PreferenceBillingChecker)viewModel.getBillingAvailabilityHelper()).isBillingAvailable() ? 3 : 2;

  }

  /** Page 0 lists all games, page 1 the player's games, page 2 the billing offer. */
  @Override
  public Fragment createFragment(int position) {
    switch (position) {
      case 0: return new GameListFragment();
      case 1: return new GameListActions();
      default:
        // The page has no close button.
        BillingFragment billing = new BillingFragment();
        billing.setArguments(new Bundle());
        return billing;
    }
  }

}
