package ads

typealias SDKInitializer = app.ads4.AdSdkInitializer
