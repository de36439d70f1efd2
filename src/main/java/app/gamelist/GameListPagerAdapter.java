package app.gamelist;

import billing.PreferenceBillingChecker;

import com.zalritro.games2020.presentation.gamelist.GameListActivity;
import com.zalritro.games2020.presentation.gamelist.GameListViewModel;

/**
 * The page count is read from the view model on every call rather than cached.
 */
public final class GameListPagerAdapter extends androidx.viewpager2.adapter.f_2 {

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
    return ((PreferenceBillingChecker)viewModel.billingAvailabilityHelper).isBillingAvailable() ? 3 : 2;

  }

}
