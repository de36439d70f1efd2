package app.gamelist;

import com.zalritro.games2020.presentation.gamelist.GameListViewModel;

import io.reactivex.rxjava3.functions.Consumer;
import app.games.Game;
import app.games2.GamesProvider;
import app.games2.GamesRepository;
import download.AssetDownloadListener;

/** Consumer for download completion events */
public final class DownloadCompletionConsumer implements Consumer {

  public final GameListViewModel viewModel;
  public final Game assetState;
  public final AssetDownloadListener download;

  public DownloadCompletionConsumer(GameListViewModel viewModel, Game assetState,
                             AssetDownloadListener download) {
    this.viewModel = viewModel;
    this.assetState = assetState;
    this.download = download;
  }

  @Override
  public final void accept(Object o) {
    // The argument must be a Boolean: false does nothing and null throws on unboxing.
    if ((Boolean)o) {
        GameListViewModel viewModel = this.viewModel;
        GamesProvider repository = (GamesProvider) viewModel.getGamesRepository();
        Game state = this.assetState;
        ((GamesRepository) repository).updateUrlIfDownloaded(state);
        AssetDownloadListener download = this.download;
        viewModel.notifyDownloadChanged(download);
        // notifyDownloadChanged runs even for a null download, but the active count drops only for
        // a non-null one.
        if (download != null)  {
            viewModel.getActiveDownloadCount().decrementAndGet();
        }
    }
  }
}
