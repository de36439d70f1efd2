/*
 * Holds the state of a suspended BillingManager.acknowledgePurchase call; invokeSuspend stores the
 * result, sets label's sign bit and re-enters acknowledgePurchase with null and itself.
 */
package app.billing;

import coroutine.Completion;

import suspension.SuspendStep;

public final class ContinuationStateOne extends SuspendStep {
    public BillingManager savedManager;
    public Object result;
    public int label;
    public final BillingManager manager;

    public ContinuationStateOne(BillingManager billingManager, Completion completion) {
        super(completion);
        this.manager = billingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.acknowledgePurchase(null, this);
    }
}
