/*
 * Holds per-type show counts in memory; a type with no entry reads as zero.
 */
package ads2

/**
 * How many ads of each type were shown in this process; the limiter caps on these counts.
 */
class AdShowingsCounter {
    val counts: MutableMap<String?, Int?> = HashMap()
}
