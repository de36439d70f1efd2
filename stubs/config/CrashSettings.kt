// Stand-in for Firebase Crashlytics' internals (a service that cannot run here): the settings a crash report is written under.
package config

class CrashSettings
