// Stand-in for an AppLovin SDK internal (not served): the SDK handle the ad-activity click target takes.
package com.applovin.impl.sdk

class n_2
