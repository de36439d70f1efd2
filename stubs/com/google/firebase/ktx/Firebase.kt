// Stand-in for Firebase ktx (not served here): the receiver of the Firebase.<product> extensions.
package com.google.firebase.ktx

object Firebase
