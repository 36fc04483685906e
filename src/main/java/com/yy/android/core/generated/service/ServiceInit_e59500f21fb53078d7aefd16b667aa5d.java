/*
 * Registers two JS-bridge base-function interceptors under IYYJSBBaseFuncInterceptor, keyed by
 * class simple name. Because the entries keep insertion order, getAll returns the emit handler
 * before the push-pop handler, and each time as fresh non-singleton instances.
 */
package com.yy.android.core.generated.service;

import com.yy.android.core.mod.service.ServiceLoader;
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppBaseFunc_EmitHandler;
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppBaseFunc_PushPopHandler;

public class ServiceInit_e59500f21fb53078d7aefd16b667aa5d {
    public static void init() {
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_EmitHandler", YYWebAppBaseFunc_EmitHandler.class, false);
        ServiceLoader.put(IYYJSBBaseFuncInterceptor.class, "YYWebAppBaseFunc_PushPopHandler", YYWebAppBaseFunc_PushPopHandler.class, false);
    }
}
