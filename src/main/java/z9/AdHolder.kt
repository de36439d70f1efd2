package z9

typealias AdHolder = app.ads4.AdHolder
