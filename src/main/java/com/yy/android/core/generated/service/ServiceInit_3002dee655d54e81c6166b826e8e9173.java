/*
 * Registers nine interceptor classes with ServiceLoader, all under the IYYJSBFuncInterceptor
 * interface, each keyed by a string and passed false as the last argument.
 */
package com.yy.android.core.generated.service;

import com.chat.qsai.foundation.pay.PayJSBFuncInterceptor;
import com.chat.qsai.foundation.track.InfiniteTrackerInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.AppInfoJSInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.CookieJsInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.MicroSpeechJSInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.OpenBrowserJSInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.RedDotMessageJSInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.ShowLoadingJSInterceptor;
import com.chat.qsai.foundation.webapp.jsapi.UploadFileInterceptor;
import com.yy.android.core.mod.service.ServiceLoader;
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor;

public class ServiceInit_3002dee655d54e81c6166b826e8e9173 {
    /**
     * Only Class objects are handed to ServiceLoader; nothing here constructs an interceptor, and
     * creating them is left to whatever reads these entries.
     */
    public static void init() {
        // Each key is a literal string equal to the class's simple name, so renaming a class
        // leaves its key unchanged unless the string is edited too.
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "MicroSpeechJSInterceptor", MicroSpeechJSInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "CookieJsInterceptor", CookieJsInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "UploadFileInterceptor", UploadFileInterceptor.class, false);
        // PayJSBFuncInterceptor comes from the pay package, not webapp.jsapi, yet joins the same
        // interface as the web app JS API interceptors.
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "PayJSBFuncInterceptor", PayJSBFuncInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "AppInfoJSInterceptor", AppInfoJSInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "RedDotMessageJSInterceptor", RedDotMessageJSInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "OpenBrowserJSInterceptor", OpenBrowserJSInterceptor.class, false);
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "ShowLoadingJSInterceptor", ShowLoadingJSInterceptor.class, false);
        // InfiniteTrackerInterceptor, from the track package, is the last of the nine;
        // ServiceLoaderInit runs this class before the one that adds MainJSInterceptor under the
        // same interface.
        ServiceLoader.put(IYYJSBFuncInterceptor.class, "InfiniteTrackerInterceptor", InfiniteTrackerInterceptor.class, false);
    }
}
