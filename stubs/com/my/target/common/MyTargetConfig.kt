// Stand-in for the myTarget SDK (not served; an ad service that cannot run here): its configuration.
package com.my.target.common

class MyTargetConfig
