/*
 * Runs work on the thread of a given Handler's Looper by posting ScheduledRunnable messages. Its
 * workers are HandlerWorker instances that share the same handler and async flag.
 */
package scheduler;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import disposal.TaskHandle;
import scheduling.Scheduler;
import scheduling.SchedulerWorker;

public final class HandlerScheduler extends Scheduler {

    public final boolean async;
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        super();
        this.handler = handler;
        // Always true here, so every message posted by this scheduler or its workers is marked
        // asynchronous.
        async = true;
    }

    @Override
    public final SchedulerWorker createWorker() {
        return new HandlerWorker(handler, async);
    }

    @Override
    public final TaskHandle scheduleDirect(Runnable runnable, long delay, TimeUnit unit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            ScheduledRunnable keyRunnable = new ScheduledRunnable(handler, runnable);
            Message obtain = Message.obtain(handler, keyRunnable);
            if (async) {
                obtain.setAsynchronous(true);
            }
            // The delay becomes whole milliseconds, so 1500 microseconds posts after 1 ms and
            // anything under 1 ms posts with no delay.
            handler.sendMessageDelayed(obtain, unit.toMillis(delay));
            return keyRunnable;
        }
    }

}
