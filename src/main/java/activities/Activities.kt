/*
 * Declares how a screen supplies the name it reports to analytics.
 */
package activities

/**
 * A screen that names itself in analytics.
 */
interface NamedActivity {
    fun screenName(): String
}
