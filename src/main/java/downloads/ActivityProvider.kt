package downloads

typealias ActivityProvider = gameactivity.GameActivityProvider
