// Stand-in for Firebase Messaging (served, but it needs a Firebase project and many AARs): a received message.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
