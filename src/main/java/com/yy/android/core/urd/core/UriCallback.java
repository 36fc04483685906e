package com.yy.android.core.urd.core;

/**
 * Told how a route request ended: 200 started, 404 no handler, 500 failed.
 */
public interface UriCallback {

    void onComplete(int resultCode);
}
