/*
 * Reading tracker before it is set throws UninitializedPropertyAccessException.
 */
package tracking

typealias Analytics = analytics.Analytics

/**
 * Holds the composite tracker for code the dependency graph does not reach; set when analytics
 * starts.
 */
object AnalyticsHolder {
    lateinit var tracker: Analytics
}
