/*
 * Routes a request through an ordered chain of UriHandler objects held in one static list. init
 * stores the context, environment, default scheme, default host and global callback, resets the
 * chain to a fresh UriAnnotationHandler, and then initialises the parser singleton. addHandler
 * appends more handlers. start walks a copy of the chain, gives the request to the first handler
 * whose shouldHandle accepts it, and passes the resulting code to the global callback.
 */
package com.yy.android.core.urd;

import android.app.Application;
import android.content.Context;

import com.yy.android.core.urd.common.UriAnnotationHandler;
import com.yy.android.core.urd.core.Debugger;
import com.yy.android.core.urd.core.UriCallback;
import com.yy.android.core.urd.core.UriHandler;
import com.yy.android.core.urd.core.UriRequest;
import com.yy.android.core.urd.parse.YYUrdParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The router: a request goes to the first handler of the chain that takes it, the registered
 * routes first; the route table (urd.json) is loaded at init.
 */
public class YYUrd {

    private static Context appContext;
    private static String env;
    private static String defaultScheme;
    private static String defaultHost;
    private static UriCallback globalCallback;
    /**
     * Guarded by its own monitor in init, addHandler and start; handlers are asked in list order.
     */
    private static final List<UriHandler> handlers = new ArrayList<>();

    public static void init(Application app, boolean debug, String env, String defaultScheme,
                            String defaultHost, UriCallback globalCallback) {
        appContext = app.getApplicationContext();
        YYUrd.env = env;
        YYUrd.defaultScheme = defaultScheme;
        YYUrd.defaultHost = defaultHost;
        YYUrd.globalCallback = globalCallback;
        Debugger.setEnableLog(debug);
        synchronized (handlers) {
            // the registered routes are read anew for this app; handlers added later follow them
            handlers.clear();
            handlers.add(new UriAnnotationHandler());
        }
        YYUrdParser.getSingleton().init();
    }

    /** Handlers added after init come after the registered routes. */
    public static void addHandler(UriHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void start(UriRequest request) {
        // Stays 404 when no handler accepts the request, which includes an empty chain when start
        // runs before init.
        int code = 404;
        List<UriHandler> chain;
        synchronized (handlers) {
            // Copied under the lock, so the loop runs without holding it and a handler added
            // meanwhile cannot disturb the iteration.
            chain = new ArrayList<>(handlers);
        }
        Debugger.i("YYUrd: start " + request.getUri());
        for (UriHandler handler : chain) {
            if (handler.shouldHandle(request)) {
                // Preset to 500, so a handle call that returns without calling back counts as a
                // failure; only a value written before handle returns is read.
                final int[] result = {500};
                handler.handle(request, resultCode -> result[0] = resultCode);
                code = result[0];
                // Only the first accepting handler runs; later handlers are not asked even when it
                // reports 500.
                break;
            }
        }
        Debugger.i("YYUrd: " + request.getUri() + " completed with " + code);
        // The global callback gets the code found above, such as 404 when nothing matched.
        if (globalCallback != null) globalCallback.onComplete(code);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getENV() {
        return env;
    }

    public static String getDefaultScheme() {
        return defaultScheme;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }
}
