/*
 * Describes an ad view to analytics by its id and by an icon or banner format.
 */
package adformat

interface AdFormat

object IconFormat : AdFormat

object BannerFormat : AdFormat

/**
 * An ad view as analytics reports it: its id and format.
 */
interface AdView {
    val id: String

    fun format(): AdFormat
}
