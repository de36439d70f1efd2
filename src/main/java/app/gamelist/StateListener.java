/*
 * Contract with two callbacks, onEnter and onExit, each given a Game.
 */
package app.gamelist;

import app.games.Game;

public interface StateListener {

  void onEnter(Game game);
  void onExit(Game game);
}
