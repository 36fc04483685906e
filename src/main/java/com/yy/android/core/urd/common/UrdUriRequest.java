package com.yy.android.core.urd.common;

import android.content.Context;
import android.os.Bundle;

import com.yy.android.core.urd.YYUrd;
import com.yy.android.core.urd.core.UriRequest;
import com.yy.android.core.urd.parse.YYUrdParser;

/**
 * A route request by pattern: "/main", a full url, or a pattern of the route table, which the
 * parser turns into the url to open. Extras go to the started activity.
 */
public class UrdUriRequest extends UriRequest {

    public UrdUriRequest(Context context, String urlPattern) {
        super(context, YYUrdParser.getSingleton().urlPatternToPath(urlPattern));
    }

    private Bundle extras() {
        Bundle extras = getField(Bundle.class, UriAnnotationHandler.FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(UriAnnotationHandler.FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }

    public UrdUriRequest putExtra(String key, String value) {
        extras().putString(key, value);
        return this;
    }

    public UrdUriRequest putExtra(String key, boolean value) {
        extras().putBoolean(key, value);
        return this;
    }

    public UrdUriRequest putExtras(Bundle bundle) {
        if (bundle != null) extras().putAll(bundle);
        return this;
    }

    public void start() {
        YYUrd.start(this);
    }
}
