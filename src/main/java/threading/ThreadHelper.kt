package threading

import android.os.Handler
import android.os.Looper
import device.ThreadManager

/**
 * The game list's thread helper is the ThreadManager binding; it posts to the main thread.
 */
val ThreadManager.handler: Lazy<Handler> get() = lazyOf(Handler(Looper.getMainLooper()))

fun ThreadManager.post(runnable: Runnable) {
    handler.value.post(runnable)
}
