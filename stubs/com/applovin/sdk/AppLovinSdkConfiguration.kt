// Stand-in for the AppLovin SDK (a service that cannot run here): the configuration an initialised SDK reports.
package com.applovin.sdk

class AppLovinSdkConfiguration
