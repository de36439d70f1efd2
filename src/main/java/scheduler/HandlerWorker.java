/*
 * Posts tasks to a Handler as ScheduledRunnable messages tagged with this worker, so dispose can
 * drop every pending one in one call. After disposal, schedule returns EmptyTaskHandle.INSTANCE
 * instead of posting.
 */
package scheduler;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import disposal.TaskHandle;
import noop.EmptyTaskHandle;
import scheduling.SchedulerWorker;

public final class HandlerWorker extends SchedulerWorker {

    public final boolean async;
    public final Handler handler;
    /**
     * Volatile so a dispose on one thread is seen by schedule on another.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public final TaskHandle schedule(Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else if (disposed) {
            return EmptyTaskHandle.INSTANCE;
        } else {
            ScheduledRunnable keyRunnable = new ScheduledRunnable(handler, runnable);
            Message obtain = Message.obtain(handler, keyRunnable);
            // Tagging the message with this worker lets removeCallbacksAndMessages(this) in
            // dispose find it.
            obtain.obj = this;
            if (async) {
                obtain.setAsynchronous(true);
            }
            handler.sendMessageDelayed(obtain, unit.toMillis(delay));
            // Rechecked after posting: if dispose ran meanwhile and missed this message, its
            // callback is removed here and an empty handle is returned.
            if (disposed) {
                handler.removeCallbacks(keyRunnable);
                return EmptyTaskHandle.INSTANCE;
            }
            return keyRunnable;
        }
    }

    @Override
    public final void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(this);
    }

}
