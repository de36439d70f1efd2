/*
 * Supplies ad signals by asking the Google Mobile Ads SDK for query info in the ad format matching
 * an AdFormatType, and passes the result to a QueryInfoCallback of kind 0. A request without a
 * placement is refused: it writes an unsupported-operation message to the holder and counts down
 * the CompletionCounter, so waiting work still completes.
 */
package app.ads;

import android.content.Context;

import app.adformat.AdFormatType;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import app.sync.CompletionCounter;

import app.services.AdServices;

import app.holder.SignalProviderBase;
import app.holder.TaggedHolder;

import app.signals.SignalResultHandler;

public final class ScarSignalProvider extends SignalProviderBase {
    public final AdServices adServices;

    public ScarSignalProvider(AdServices adServices) {
        this.adServices = adServices;
    }

    @Override
    public final void requestSignal(Context context, String str, AdFormatType adFormatType, CompletionCounter completionCounter, TaggedHolder holder) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Kind 0 makes the callback handle a failure by updating this holder and counter directly.
        QueryInfoCallback callback = new QueryInfoCallback(str, new SignalResultHandler(completionCounter, adServices, holder, 9, 0), 0);
        // The mapping goes by ordinal, so reordering AdFormatType changes the format: 0 is
        // interstitial, 1 rewarded, 2 banner, and any other ordinal also falls back to banner.
        int index = adFormatType.ordinal();
        AdFormat format;
        switch (index) {
            case 0:
                format = AdFormat.INTERSTITIAL;
                break;
            case 1:
                format = AdFormat.REWARDED;
                break;
            case 2:
                format = AdFormat.BANNER;
                break;
            default:
                format = AdFormat.BANNER;
        }
        // The outcome comes back through the callback's onSuccess or onFailure, not as a return
        // value.
        QueryInfo.generate(context, format, adRequest, callback);
    }

    @Override
    public final void requestSignalWithoutPlacement(Context context, AdFormatType adFormatType, CompletionCounter completionCounter, TaggedHolder holder) {
        holder.secondary = String.format("Operation Not supported: %s.", "GMA v2000 - SCAR signal retrieval without a placementId not relevant");
        // Count down pending requests and run the completion callback once none are left
        synchronized (completionCounter) {
            if (--completionCounter.pending <= 0) {
                Object onComplete = completionCounter.onComplete;
                if ((Runnable) onComplete != null) {
                    ((Runnable) onComplete).run();
                }
            }
        }
    }
}
