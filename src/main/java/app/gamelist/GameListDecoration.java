package app.gamelist;

import androidx.recyclerview.widget.y0_2;

/**
 * Adds no members to its superclass.
 */
public final class GameListDecoration extends y0_2 {

}
