/*
 * Handles the completion signal for one game's download. On true, the games repository updates the
 * game's URL if downloaded, and the view model is told the download changed. When a download
 * listener was given, the active download count also drops by one. On false nothing happens.
 */
package app.gamelist;

import com.zalritro.games2020.presentation.gamelist.GameListViewModel;

import io.reactivex.rxjava3.functions.Consumer;
import app.games.Game;
import app.games2.GamesProvider;
import download.AssetDownloadListener;

/** Consumer for download completion events */
public final class DownloadCompletionConsumer implements Consumer {

  public final GameListViewModel viewModel;
  public final Game game;
  public final AssetDownloadListener download;

  public DownloadCompletionConsumer(GameListViewModel viewModel, Game game,
                             AssetDownloadListener download) {
    this.viewModel = viewModel;
    this.game = game;
    this.download = download;
  }

  @Override
  public final void accept(Object o) {
    // The emitted value is unboxed as a Boolean, so a null or non-Boolean value throws here.
    if ((Boolean)o) {
        GameListViewModel viewModel = this.viewModel;
        GamesProvider repository = (GamesProvider) viewModel.getGamesRepository();
        repository.updateUrlIfDownloaded(this.game);
        AssetDownloadListener download = this.download;
        viewModel.notifyDownloadChanged(download);
        if (download != null)  {
            viewModel.getActiveDownloadCount().decrementAndGet();
        }
    }
  }
}
