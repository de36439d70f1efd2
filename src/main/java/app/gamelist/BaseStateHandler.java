package app.gamelist;

import androidx.recyclerview.widget.x1_2;

import app.games.Game;

/**
 * Subclasses implement onEnter and onExit for a Game. The constructor passes null to the
 * superclass.
 */
public abstract class BaseStateHandler extends x1_2 {

  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  protected BaseStateHandler() {
    super(null);
  }

  public abstract void onEnter(Game asset_state);
  public abstract void onExit(Game asset_state);
}
