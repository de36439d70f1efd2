/*
 * Holds one GameListAdapter2 reference, fixed at construction.
 */
package app.gamelist;

public final class SessionHolder {

  public final GameListAdapter2 session;

  public SessionHolder(GameListAdapter2 data) {

    this.session = data;
  }
}
