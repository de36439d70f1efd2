/*
 * Orders items by type. Type 0 puts views with higher Z first, type 3 orders views by their top
 * edge, and types 1 and 2 compare fields of m_2 and x_2 objects. Any other type compares strings
 * from their fifth character on.
 */
package app.ui.sort

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.m_2
import androidx.recyclerview.widget.x_2
import java.util.Comparator
import views.ViewElevation

class ItemComparator(val type: Int) : Comparator<Any?> {

    fun compareViews(view: View, view1: View): Int {
        when (type) {
            0 -> {
                // Higher elevation sorts first
                val z = ViewElevation.getZ(view)
                val z1 = ViewElevation.getZ(view1)
                return if (z > z1) -1 else if (z < z1) 1 else 0
            }

            else -> {
                // Reached for type 3, where a smaller top sorts first.
                return view.top - view1.top
            }
        }
    }

    override fun compare(o: Any?, o2: Any?): Int {
        when (type) {
            0 -> {
                return compareViews(o as View, o2 as View)
            }

            1 -> {
                val m = o as m_2
                val m1 = o2 as m_2
                // Sorts ascending by a.
                return m.a - m1.a
            }

            2 -> {
                // Entries with a RecyclerView first, then flagged ones, then by b descending and c ascending
                val x = o as x_2
                val x1 = o2 as x_2
                val d: RecyclerView? = x.d
                // When exactly one side has a null d, the side with a non-null d sorts first.
                if ((d == null) != (x1.d == null)) {
                    return if (d != null) -1 else 1
                }
                val a = x.a
                if (a == x1.a) {
                    // The operands are reversed, so a larger b sorts first, and ties fall to the
                    // smaller c first.
                    var diff = x1.b - x.b
                    if (diff != 0) {
                        return diff
                    }
                    diff = x.c - x1.c
                    if (diff != 0) {
                        return diff
                    }
                    return 0
                }
                // When a differs, the entry whose a is true sorts first.
                return if (a) -1 else 1
            }

            3 -> {
                return compareViews(o as View, o2 as View)
            }

            else -> {
                val strA = o as String
                val strB = o2 as String
                val commonLength = minOf(strA.length, strB.length)

                // The first four characters are ignored
                var i = 4
                // For example, "abcdXY" and "wxyzXZ" match at index 4 and differ at index 5, where
                // Y < Z gives -1. Strings of four characters or fewer skip the loop entirely.
                while (i < commonLength) {
                    val charA = strA[i]
                    val charB = strB[i]

                    if (charA != charB) {
                        return if (charA.compareTo(charB) < 0) -1 else 1
                    }
                    i++
                }

                // All compared characters matched, so the shorter string sorts first.
                return when {
                    strA.length == strB.length -> 0
                    strA.length < strB.length -> -1
                    else -> 1
                }
            }
        }
    }
}
