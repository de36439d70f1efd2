/*
 * Passes analytics events and handler registrations to the AppMeasurementSdk given at
 * construction, but only after EventNameValidator checks. logEventIfAllowed forwards an event only
 * when the origin, the params and the event itself all pass. registerEventHandler keeps one
 * handler per origin in eventHandlers. It builds a handler for the "fiam" or "clx" origin and
 * returns a CallbackWrapper for it.
 */
package app.analytics;

import android.os.Bundle;

import app.holder.CallbackWrapper;
import app.holder.TaggedHolder;
import app.measurement.ClxEventHandler;
import app.measurement.EventNameValidator;
import app.measurement.FiamEventHandler;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import j$.util.concurrent.ConcurrentHashMap;

public final class AnalyticsEventLogger implements AdResult {

  public volatile static AnalyticsEventLogger instance;
  public final AppMeasurementSdk sdk;
  public final ConcurrentHashMap eventHandlers;

  public AnalyticsEventLogger(AppMeasurementSdk sdk) {
    Preconditions.checkNotNull((Object) sdk);
    this.sdk = sdk;
    this.eventHandlers = new ConcurrentHashMap();
  }

  public final void logEventIfAllowed(String origin, String name, Bundle params) {
    if (EventNameValidator.isOriginAllowed(origin) &&
            EventNameValidator.areParamsAllowed(params, name) &&
            EventNameValidator.isEventAllowed(origin, name, params)) {
        // For origin "clx" with event "_ae", "_r" is set to 1 in the caller's own bundle before
        // logging, so the caller sees that change too.
        if ("clx".equals(origin) && "_ae".equals(name))
          params.putLong("_r", 1L);
        this.sdk.logEvent(origin, name, params);
    }
  }

  public final CallbackWrapper registerEventHandler(TaggedHolder wrapper,
          String eventType) {
    Preconditions.checkNotNull((Object) wrapper);
    if (!EventNameValidator.isOriginAllowed(eventType))
      return null;
    // An empty type passes this test but matches neither origin below, so it ends in null. A type
    // that already has a handler skips the block, so a second "fiam" registration returns null.
    if (eventType.isEmpty() ||
            (!this.eventHandlers.containsKey(eventType) ||
                    this.eventHandlers.get(eventType) == null)) {
      Object eventHandler;
      if ("fiam".equals(eventType))
        eventHandler = new FiamEventHandler(this.sdk, wrapper);
      else  if ("clx".equals(eventType))
          eventHandler = new ClxEventHandler(this.sdk, wrapper);
        else
          eventHandler = null;
      if (eventHandler != null) {
        this.eventHandlers.put(eventType, eventHandler);
        return new CallbackWrapper(this, eventType, 14);
      }
    }
    return null;
  }
}
