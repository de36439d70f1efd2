package banners.data

import database.BannerEntry
import java.util.function.Function
import model.Game

/**
 * 0 casts list items to BannerEntry, 1 takes a pair's Game, 2 casts to Boolean and yields Unit, 3
 * returns the input. Other ids read the system property named by the value.
 */
class BannerMapper(
    // Selects which mapping apply() performs.
    val id: Int,
) : Function<Any?, Any?> {
    override fun apply(value: Any?): Any? {
        return when (id) {
            0 -> (value as List<*>).map { it as BannerEntry }
            1 -> (value as Pair<*, *>).second as Game
            2 -> {
                value as Boolean
                Unit
            }
            3 -> value
            else -> System.getProperty(value as String)
        }
    }

    override fun toString(): String {
        return when (id) {
            3 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        val bannerListMapper = BannerMapper(0)

        @JvmField
        val entryValueMapper = BannerMapper(1)

        @JvmField
        val unitMapper = BannerMapper(2)
    }
}
