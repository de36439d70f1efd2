/*
 * Screen-reading helpers for tests: a depth-first collection of every TextView's text, and a
 * lookup of a laid-out game card by its title.
 */
package host

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalritro.games2020.two.player.offline.games.R

/** The texts that a view shows, its own or its children's. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Lays a game list out on a screen tall enough for every card and returns the card titled [title], if shown. */
fun gameCard(list: RecyclerView, title: String): View? {
    // measure(0, 0) passes UNSPECIFIED specs, and the 100000-pixel-tall layout lets the
    // RecyclerView create a child for every card, since getChildAt only sees laid-out children.
    list.measure(0, 0)
    list.layout(0, 0, 1080, 100000)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.game_title)?.text?.toString() == title }
}
