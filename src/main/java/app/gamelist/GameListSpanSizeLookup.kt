package app.gamelist

import androidx.recyclerview.widget.GridLayoutManager
import data.LargeCard
import data.WideCard
import games.GameConfig

class GameListSpanSizeLookup(val adapter: GameListFragment) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(i: Int): Int {
        // Placeholder, large and wide cards fill the whole row; with spanCount 3 a wide card takes
        // all 3 columns. A missing presenter or position gives 1.
        val x = adapter.gameListAdapter?.listHolder?.session?.let {
            when {
                it.games.getOrNull(i) == GameConfig.AD_PLACEHOLDER ||
                        it.games.getOrNull(i)?.cardType is LargeCard ||
                        it.games.getOrNull(i)?.cardType is WideCard ->
                    it.spanCount
                else -> 1
            }
        } ?: 1
        return x
    }
}
