package analytics.events

typealias NamedEvent = events.SimpleEvent

typealias DownloadStateEvent = assetsdelivery.DownloadStatusEvent
