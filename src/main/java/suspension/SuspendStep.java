/*
 * The constructor hands completion to ContinuationImpl, so Completion must be a Continuation type
 * for this to compile.
 */
package suspension;

import coroutine.Completion;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * The state of a suspend function between its suspension points, resuming completion at the end.
 */
public abstract class SuspendStep extends ContinuationImpl {
    public SuspendStep(Completion completion) {
        super(completion);
    }
}
