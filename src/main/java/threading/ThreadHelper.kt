/*
 * post queues the runnable on the main looper and returns at once; the runnable runs later on the
 * main thread.
 */
package threading

import android.os.Handler
import android.os.Looper
import device.ThreadManager

/**
 * The main-thread handler that ThreadManager posts to.
 */
val ThreadManager.handler: Lazy<Handler> get() = lazyOf(Handler(Looper.getMainLooper()))

fun ThreadManager.post(runnable: Runnable) {
    handler.value.post(runnable)
}
