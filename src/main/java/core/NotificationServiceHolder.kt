/*
 * Reading delegate before it is set throws UninitializedPropertyAccessException.
 */
package core

import notifications.NotificationService

/**
 * The notification service GameApplication sets, for workers the dependency graph does not reach.
 */
object NotificationServiceHolder {
    lateinit var delegate: NotificationService
}
