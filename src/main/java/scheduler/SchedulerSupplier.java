/*
 * Callable whose call returns MainThreadScheduler's main-thread scheduler.
 */
package scheduler;

import java.util.concurrent.Callable;

public final class SchedulerSupplier implements Callable {

    @Override
    public final Object call() {
        return MainThreadScheduler.mainScheduler;
    }

}
