// Stand-in for Play Games sign-in (a sign-in service that cannot run here): the player is never signed in.
package com.google.android.gms.games

class AuthenticationResult(val isAuthenticated: Boolean = false)
