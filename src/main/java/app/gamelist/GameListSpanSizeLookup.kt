package app.gamelist

import androidx.recyclerview.widget.GridLayoutManager
import data.LargeCard
import data.WideCard
import app.model.GameConfig

class GameListSpanSizeLookup(val fragment: GameListFragment) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // The privacy policy item, large and wide cards fill the whole row; with spanCount 3 a wide
        // card takes all 3 columns. A missing presenter or position gives 1.
        return fragment.gameListAdapter?.listHolder?.session?.let {
            when {
                it.games.getOrNull(position) == GameConfig.PRIVACY_POLICY_ITEM ||
                        it.games.getOrNull(position)?.cardType is LargeCard ||
                        it.games.getOrNull(position)?.cardType is WideCard ->
                    it.spanCount
                else -> 1
            }
        } ?: 1
    }
}
