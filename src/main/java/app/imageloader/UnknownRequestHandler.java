/*
 * Fallback handler that accepts every request and fails each load with an IllegalStateException
 * naming the request.
 */
package app.imageloader;

import app.result.RequestResult;

public final class UnknownRequestHandler extends RequestHandler {

  @Override
  public final boolean canHandle(ImageRequest requestData) {
    return true;
  }

  @Override
  public final RequestResult load(ImageRequest requestData, int networkPolicy) {
    throw new IllegalStateException("Unrecognized type of request: " + requestData);
  }
}
