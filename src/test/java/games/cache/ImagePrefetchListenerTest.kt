/*
 * Writes an 8 by 8 PNG to the files directory and hands its file URI to the image prefetch
 * listener twice. Picasso's snapshot must then show one decode for the first event and a
 * memory-cache hit for the second. The local waitFor polls with real sleeps and main-looper
 * idling, because Picasso hands its results to the main thread.
 */
package games.cache

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.squareup.picasso.Picasso
import configevents.GameAdUrlsEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import host.AppHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AppHostRunner::class)
@Config(application = Application::class)
class ImagePrefetchListenerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns without failing after 15 s, and the assertion after each wait then reports the
     * timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun iconUrlsArePrefetchedIntoPicassosMemoryCacheOnce() {
        val picasso = Picasso.get()
        val icon = File(app.filesDir, "chess.png")
        // PNG is lossless, so the quality value of 100 has no effect on the bytes written.
        icon.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val event = GameAdUrlsEvent(listOf("chess" to Uri.fromFile(icon).toString()))

        ImagePrefetchListener().onEvent(event)
        waitFor { picasso.snapshot.originalBitmapCount == 1 }
        assertEquals(1, picasso.snapshot.originalBitmapCount)

        // Already in the memory cache: a hit, no second decode
        ImagePrefetchListener().onEvent(event)
        // The snapshot's cacheHits is a Long, hence 1L here and in the check below.
        waitFor { picasso.snapshot.cacheHits == 1L }
        assertEquals(1L, picasso.snapshot.cacheHits)
        assertEquals(1, picasso.snapshot.originalBitmapCount)
    }
}
