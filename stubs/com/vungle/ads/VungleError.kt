// Stand-in for the Vungle SDK (not served; an ad service that cannot run here): an ad error.
package com.vungle.ads

class VungleError(message: String?) : Exception(message)
