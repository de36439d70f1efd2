/*
 * Creates the shared Scheduler once, in its static initializer, by calling SchedulerSupplier. A
 * null result or any exception is wrapped by ErrorUtil.wrap and thrown from class initialization.
 */
package scheduler;

import errors.ErrorUtil;

import scheduling.Scheduler;

public abstract class SchedulerHolder {

    public static final Scheduler scheduler;

    static {
        SchedulerSupplier supplier = new SchedulerSupplier();
        Scheduler result;
        try {
            result = (Scheduler) supplier.call();
            if (result == null) {
                // This check sits inside the try, so this NullPointerException is also passed
                // through ErrorUtil.wrap.
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            throw ErrorUtil.wrap(th);
        }
        scheduler = result;
    }

    public static Scheduler getScheduler() {
        Scheduler current = scheduler;
        if (current == null) {
            throw new NullPointerException("scheduler == null");
        }
        return current;
    }

}
