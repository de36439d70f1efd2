// Stand-in for AppLovin MAX (an ad service that cannot run here): a load or display error.
package com.applovin.mediation

class MaxError(val code: Int, val message: String?)
