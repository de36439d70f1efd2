package app.gamelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.games.Game;

/**
 * Subclasses implement onEnter and onExit for a Game. The constructor passes the item view to the
 * superclass.
 */
public abstract class BaseStateHandler extends RecyclerView.ViewHolder {

  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }

  protected BaseStateHandler(View itemView) {
    super(itemView);
  }

  public abstract void onEnter(Game game);
  public abstract void onExit(Game game);
}
