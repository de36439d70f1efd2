package z9

typealias AdSdkInitializer = app.ads4.AdSdkInitializer
