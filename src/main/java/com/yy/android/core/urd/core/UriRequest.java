package com.yy.android.core.urd.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * A route request: the context it starts from, its uri, and fields the handlers read.
 */
public class UriRequest {

    private final Context context;
    private final Uri uri;
    private final HashMap<String, Object> fields = new HashMap<>();

    public UriRequest(Context context, String url) {
        this.context = context;
        this.uri = Uri.parse(url == null ? "" : url);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object value = fields.get(key);
        if (value == null) return defaultValue;
        // a primitive class (int.class) takes its boxed value
        return clazz.isPrimitive() || clazz.isInstance(value) ? (T) value : defaultValue;
    }

    public <T> T getField(Class<T> clazz, String key) {
        return getField(clazz, key, null);
    }
}
