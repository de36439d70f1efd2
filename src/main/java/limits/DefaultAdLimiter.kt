package limits

typealias DefaultAdLimiter = ads2.AdLimiter2
