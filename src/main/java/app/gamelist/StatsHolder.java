/*
 * Holds one GameViewHolder; ImageRequestBuilder uses it to hide that holder's icon progress.
 */
package app.gamelist;

public final class StatsHolder {

  public final GameViewHolder stats;

  public StatsHolder(GameViewHolder statsData) {

    this.stats = statsData;
  }
}
