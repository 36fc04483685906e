package com.yy.android.core.urd.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.android.core.mod.Mod;
import com.yy.android.core.urd.YYUrd;
import com.yy.android.core.urd.core.UriCallback;
import com.yy.android.core.urd.core.UriHandler;
import com.yy.android.core.urd.core.UriRequest;

import java.util.HashMap;

/**
 * Starts the activity registered for scheme://host/path. The registrations come from every
 * IUriAnnotationInit module, loaded on first use; an empty scheme or host means YYUrd's default.
 */
public class UriAnnotationHandler extends UriHandler {

    public static final String FIELD_INTENT_EXTRA = "com.yy.android.core.urd.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.yy.android.core.urd.activity.request_code";
    public static final String FIELD_FLAGS = "com.yy.android.core.urd.activity.flags";
    public static final String FIELD_ANIMATION = "com.yy.android.core.urd.activity.animation";

    /**
     * Values are a Class or a class-name String, and a String is resolved only when a request is
     * handled; registering a key again keeps the last target.
     */
    private final HashMap<String, Object> targets = new HashMap<>();
    /**
     * Set before the modules run, so later lookups never load again, even if one module threw.
     */
    private boolean loaded;

    /** target: an Activity class or its class name. */
    public void register(String scheme, String host, String path, Object target, boolean exported) {
        targets.put(key(TextUtils.isEmpty(scheme) ? YYUrd.getDefaultScheme() : scheme,
                TextUtils.isEmpty(host) ? YYUrd.getDefaultHost() : host, path), target);
    }

    private static String key(String scheme, String host, String path) {
        return scheme + "://" + host + (TextUtils.isEmpty(path) ? "/" : path);
    }

    /**
     * synchronized so that two threads cannot both run the module initialisers, and a lookup sees
     * the finished map.
     */
    private synchronized Object target(Uri uri) {
        if (!loaded) {
            loaded = true;
            for (IUriAnnotationInit init : Mod.getAllModules(IUriAnnotationInit.class)) {
                init.init(this);
            }
        }
        // The lookup applies no defaults, so the request uri must carry the full scheme and host
        // that registration stored.
        return targets.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
    }

    @Override
    public boolean shouldHandle(UriRequest request) {
        // A miss sends the request on to the next handler of YYUrd's chain.
        return target(request.getUri()) != null;
    }

    @Override
    public void handleInternal(UriRequest request, UriCallback callback) {
        try {
            Object target = target(request.getUri());
            // A class name is loaded here, so an unknown name surfaces as ClassNotFoundException
            // and result 500 rather than at registration.
            Class<?> clazz = target instanceof Class ? (Class<?>) target : Class.forName((String) target);
            Context context = request.getContext();
            Intent intent = new Intent(context, clazz);
            intent.setData(request.getUri());
            Bundle extras = request.getField(Bundle.class, FIELD_INTENT_EXTRA);
            if (extras != null) intent.putExtras(extras);
            Integer flags = request.getField(Integer.class, FIELD_FLAGS);
            // addFlags ORs these flags into any already set, and NEW_TASK may be added below.
            if (flags != null) intent.addFlags(flags);
            Integer requestCode = request.getField(Integer.class, FIELD_REQUEST_CODE);
            // A request code and animation only take effect from an Activity; any other context
            // ignores them.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                int[] animation = request.getField(int[].class, FIELD_ANIMATION);
                // Needs exactly two resource ids, enter then exit, applied right after the start
                // call.
                if (animation != null && animation.length == 2) {
                    activity.overridePendingTransition(animation[0], animation[1]);
                }
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // 200 means the start call returned, not that the activity appeared.
            callback.onComplete(200);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete(500);
        }
    }
}
