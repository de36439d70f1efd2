/*
 * Holds the view model, the game and a main-looper Handler for tracking one game's asset progress.
 * isTracking starts true, and stopTracking logs under "Asset_Delivery_Tag" and clears it.
 */
package app.gamelist;

import android.os.Handler;
import android.os.Looper;

import com.zalritro.games2020.presentation.gamelist.GameListViewModel;

import app.games.Game;

public final class AssetProgressTracker {
  public final GameListViewModel viewModel;
  public final Handler handler;
  public final Game game;
  public boolean isTracking;

  public AssetProgressTracker(GameListViewModel viewModel, Game game) {
    this.viewModel = viewModel;
    this.game = game;
    this.handler = new Handler(Looper.getMainLooper());
    this.isTracking = true;
  }

  public final void stopTracking() {
    this.viewModel.getLogger().log("Asset_Delivery_Tag", "stop track progress for " + this.game, null);
    this.isTracking = false;
  }
}
