package com.yy.android.core.urd.core;

/**
 * One link of the router's chain: it handles a request it says it should, or passes (404).
 */
public abstract class UriHandler {

    public abstract boolean shouldHandle(UriRequest request);

    public abstract void handleInternal(UriRequest request, UriCallback callback);

    public void handle(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            handleInternal(request, callback);
        } else {
            callback.onComplete(404);
        }
    }
}
