package games.cache

import app.imageloader.i0_2
import app.imageloader.j_2
import app.imageloader.u_2
import app.imageloader.w_2
import android.os.Handler
import configevents.Event
import configevents.EventListener
import configevents.GameAdUrlsEvent

class ImagePrefetchListener : EventListener {
    override fun onEvent(event: Event) {
        // Event types other than GameAdUrlsEvent are ignored.
        when (event) {
            is GameAdUrlsEvent -> event.urls.forEach { (_, url) ->
                val creator = w_2.d().e(url)
                val started = System.nanoTime()
                val data = creator.b
                // Prefetches the image at low priority unless it is already in the memory cache.
                if (data.a != null || data.b != 0) {
                    // A priority already on the request is kept; otherwise it is set to 1.
                    val hasPriority = data.d != 0
                    if (!hasPriority) {
                        if (data.d != 0) {
                            throw IllegalStateException("Priority already set.")
                        }
                        data.d = 1
                    }
                    val request = creator.a(started)
                    val key = i0_2.a(request, StringBuilder())
                    // A memory-cache hit skips only this URL, and the other URLs are still
                    // prefetched.
                    if (creator.a.f(key) != null) {
                        if (creator.a.k) {
                            i0_2.e("Main", "completed", request.d(), "from " + u_2.MEMORY)
                        }
                        return@forEach
                    }
                    val action = j_2(creator.a, request, key)
                    val handler: Handler = creator.a.d.h
                    // The work is queued on the handler with message code 1 and is not run on the
                    // calling thread.
                    handler.sendMessage(handler.obtainMessage(1, action))
                }
            }
        }
    }
}
