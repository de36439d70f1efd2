/*
 * Empty ItemHolderInfo subclass; it adds no fields or behaviour.
 */
package app.gamelist;

import androidx.recyclerview.widget.RecyclerView;

public final class GameListDecoration extends RecyclerView.ItemAnimator.ItemHolderInfo {

}
