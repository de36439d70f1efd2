package app.activity

typealias ActivityProvider = activity.ActivityProvider
