/*
 * Exposes a HandlerScheduler bound to the main Looper as a static singleton, created when the
 * class first loads.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

import scheduling.Scheduler;

public abstract class MainThreadScheduler {

    public static final HandlerScheduler mainScheduler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        // Reading the holder forces it to initialize first.
        Scheduler holderScheduler = SchedulerHolder.scheduler;
        mainScheduler = new HandlerScheduler(new Handler(mainLooper));
    }

}
