/*
 * Serves as both a Runnable and its own cancel handle, in one of two modes chosen by the
 * constructor. In one mode it is posted directly on a Handler; in the other it runs a
 * ScheduledTask for a SchedulerWorker.
 */
package scheduler;

import android.os.Handler;

import tasks.ScheduledTask;

import util.MapBuilder;

import scheduling.SchedulerWorker;

import disposal.TaskHandle;

public final class ScheduledRunnable implements Runnable, TaskHandle {

    // 0: posted on a Handler; 1: runs a task on behalf of a worker.
    public final int kind;
    public final Object target;
    public final Runnable runnable;
    public volatile boolean disposed;

    public ScheduledRunnable(Handler handler, Runnable runnable2) {
        kind = 0;
        target = handler;
        runnable = runnable2;
    }

    public ScheduledRunnable(ScheduledTask task, SchedulerWorker worker) {
        kind = 1;
        runnable = task;
        target = worker;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            // Removes this pending callback from the handler before marking it disposed; a run
            // already in progress is not stopped.
            case 0:
                ((Handler) target).removeCallbacks(this);
                disposed = true;
                return;
            default:
                // In worker mode, cancelling one task disposes the whole worker.
                disposed = true;
                ((SchedulerWorker) target).dispose();
                return;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    runnable.run();
                } catch (Throwable th) {
                    // Handler mode reports the error and swallows it, so nothing is thrown onto
                    // the Looper thread.
                    MapBuilder.reportError(th);
                }
                return;
            default:
                // Only worker mode checks the flag, so a disposed task is skipped here but not in
                // handler mode.
                if (!disposed) {
                    try {
                        runnable.run();
                    } catch (Throwable th) {
                        // Marks this handle and its worker disposed before reporting and
                        // rethrowing the error.
                        dispose();
                        MapBuilder.reportError(th);
                        throw th;
                    }
                }
                return;
        }
    }

}
