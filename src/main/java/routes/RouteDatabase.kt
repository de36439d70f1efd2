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
			// Returns a read-only view rather than a copy, so later changes to failedRoutes show
			// through it.
			synchronized(failedRoutes) { return Collections.unmodifiableSet(failedRoutes) }
		}
}
