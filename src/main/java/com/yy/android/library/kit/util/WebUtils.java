/*
 * Checks whether a string is a web url, and hands a url to an outside browser.
 */
package com.yy.android.library.kit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class WebUtils {

    /** An http(s) url with a host. */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url.trim());
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /** Opens the url in the system browser. */
    public static void openOutBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Throws ActivityNotFoundException when no installed app can open the url.
        activity.startActivity(intent);
    }
}
