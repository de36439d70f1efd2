package activities

typealias ActivityProvider = activity.ActivityProvider

/**
 * A screen that names itself in analytics.
 */
interface NamedActivity {
    fun screenName(): String
}
