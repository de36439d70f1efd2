package routes

import net.jalvovia.Route
import java.util.Collections

class RouteDatabase(type : Int) {
	companion object {
		@Volatile
		@JvmField
		var instance : RouteDatabase? = null
	}
	/**
	 * Type 1 keeps failed routes in insertion order; any other type leaves their order
	 * unspecified.
	 */
	val failedRoutes : HashSet<Route> = if (type != 1) HashSet() else LinkedHashSet()
	@Synchronized
	fun connected(route: Route) {
		failedRoutes.remove(route)
	}
	val failedRoutes1 : Set<Route>
		get() {
			// Returns a read-only copy, taken under the lock that connected holds.
			synchronized(this) { return Collections.unmodifiableSet(LinkedHashSet(failedRoutes)) }
		}
}
