/*
 * Carries the state of a suspended BillingManager.loadProducts call; invokeSuspend saves the
 * incoming result, sets label's sign bit and calls loadProducts again with this object.
 */
package app.billing;

import coroutine.Completion;

import suspension.SuspendStep;

public final class ContinuationStateTwo extends SuspendStep {
    public BillingManager savedManager;
    public Object savedValue;
    public Object result;
    public int label;
    public final BillingManager manager;

    public ContinuationStateTwo(BillingManager billingManager, Completion completion) {
        super(completion);
        this.manager = billingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.loadProducts(this);
    }
}
