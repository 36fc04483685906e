/*
 * Image helpers: a view context check and an OSS thumbnail URL builder.
 */
package com.yy.android.lib.img;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class GlideUtils {

    /**
     * True when the context is null or is an Activity that is finishing or destroyed; other
     * contexts pass.
     */
    static boolean checkViewContextInvalid(View view) {
        Context context = view.getContext();
        if (context == null) {
            return true;
        }
        if (view.getContext() instanceof Activity) {
            Activity ac = (Activity) view.getContext();
            return ac.isDestroyed() || ac.isFinishing();
        }
        return false;
    }


    /**
     * 生成为阿里云OSS裁剪缩略图后的url。
     * @param originUrl 原始url。
     * @param limitSize 缩略图宽、高的限制大小。
     */
    public static String generateAlyOSSImageThumbnailUrl(String originUrl, int limitSize) {
        String param = "x-oss-process=image/resize,m_lfit,h_" + limitSize + ",w_" + limitSize;
        String url;
        // An existing query gets "&" unless it already ends with one: "a.jpg?v=1" with 200 becomes
        // "a.jpg?v=1&x-oss-process=image/resize,m_lfit,h_200,w_200".
        if (originUrl.contains("?")) {
            url = originUrl + (originUrl.endsWith("&") ? "" : "&") + param;
        } else {
            url = originUrl + "?" + param;
        }
        return url;
    }
}
