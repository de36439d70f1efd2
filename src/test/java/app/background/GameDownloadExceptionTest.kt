package app.background

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameDownloadExceptionTest {

    @Test
    fun downloadFailureNamesTheArchiveAndKeepsItsCause() {
        val cause = IOException("disk full")
        val e = GameDownloadException("/data/files/chess-3.zip", cause)
        assertEquals("Error while game downloading (path=/data/files/chess-3.zip)", e.message)
        assertSame(cause, e.cause)
    }
}
