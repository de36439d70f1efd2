package games.cache

import com.squareup.picasso.Picasso
import configevents.Event
import configevents.EventListener
import configevents.GameAdUrlsEvent

class ImagePrefetchListener : EventListener {
    override fun onEvent(event: Event) {
        // Event types other than GameAdUrlsEvent are ignored.
        when (event) {
            is GameAdUrlsEvent -> event.urls.forEach { (_, url) ->
                // Prefetches the image at low priority unless it is already in the memory cache.
                // A memory-cache hit skips only this URL, and the other URLs are still prefetched.
                Picasso.get().load(url).priority(Picasso.Priority.LOW).fetch()
            }
        }
    }
}
