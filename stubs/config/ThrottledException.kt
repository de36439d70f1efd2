// Stand-in for Firebase Remote Config's internals (a service that cannot run here): the error of a fetch refused for coming too often.
package config

class ThrottledException(message: String? = null) : Exception(message)
