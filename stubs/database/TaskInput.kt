// Stand-in for Firebase Crashlytics internals (it needs a Firebase project and its servers): a report queued for sending.
package database

class TaskInput(val report: Any?)
