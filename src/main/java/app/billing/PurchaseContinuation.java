/*
 * State object for a suspended BillingManager.queryExistingPurchases call, with a PurchasesResult
 * slot; invokeSuspend records the resume value, sets label's sign bit and re-invokes
 * queryExistingPurchases with itself.
 */
package app.billing;

import com.android.billingclient.api.PurchasesResult;

import coroutine.Completion;

import suspension.SuspendStep;

public final class PurchaseContinuation extends SuspendStep {
    public BillingManager savedManager;
    public PurchasesResult purchasesResult;
    public Object result;
    public int label;
    public final BillingManager manager;

    public PurchaseContinuation(BillingManager billingManager, Completion completion) {
        super(completion);
        this.manager = billingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.queryExistingPurchases(this);
    }
}
