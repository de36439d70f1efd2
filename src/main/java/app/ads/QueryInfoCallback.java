/*
 * Relays the outcome of a Google Mobile Ads query-info request to a SignalResultHandler, tagged
 * with the request id. Every kind passes a success on unchanged. On failure, kind 0 stores the
 * error in the holder and counts down the shared CompletionCounter, while other kinds call fail.
 */
package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.sync.CompletionCounter;

import app.holder.TaggedHolder;

import app.signals.SignalResultHandler;

public final class QueryInfoCallback extends QueryInfoGenerationCallback {

    public final int kind;
    public final String requestId;
    public final SignalResultHandler handler;

    public QueryInfoCallback(String requestId, SignalResultHandler handler, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(QueryInfo queryInfo) {
        switch (kind) {
            case 0: handler.succeed(requestId, queryInfo.getQuery(), queryInfo); break;
            case 1: handler.succeed(requestId, queryInfo.getQuery(), queryInfo); break;
            default: handler.succeed(requestId, queryInfo.getQuery(), queryInfo);
        }
    }

    @Override
    public final void onFailure(String error) {
        // Kind 0 settles the failure here, so the pending count still drops when no query arrives.
        switch (kind) {
            case 0: {
                ((TaggedHolder) handler.field).secondary = error;
                CompletionCounter counter = (CompletionCounter) handler.collector;
                // Count down pending requests and run the completion callback once none are left
                synchronized (counter) {
                    // The block holds the counter's lock so the decrement and the check act as one
                    // step across callbacks; pending 2 becomes 1 and nothing runs, while pending 1
                    // becomes 0 and onComplete runs.
                    if (--counter.pending <= 0) {
                        Object onComplete = counter.onComplete;
                        if ((Runnable) onComplete != null) {
                            ((Runnable) onComplete).run();
                        }
                    }
                }
                break;
            }
            case 1: handler.fail(error); break;
            default: handler.fail(error);
        }
    }
}
