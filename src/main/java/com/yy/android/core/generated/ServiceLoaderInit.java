/*
 * Calls six generated ServiceInit classes one after another, each through its static init, so that
 * what they set up is in place once this returns.
 */
package com.yy.android.core.generated;

import com.yy.android.core.generated.service.ServiceInit_3002dee655d54e81c6166b826e8e9173;
import com.yy.android.core.generated.service.ServiceInit_371cafc334d92b46e4843899abf371a4;
import com.yy.android.core.generated.service.ServiceInit_435b7846aea5f8d18ee5e60acb588954;
import com.yy.android.core.generated.service.ServiceInit_51d1f4b70f5d203ab120bc481a6818fe;
import com.yy.android.core.generated.service.ServiceInit_57337f240dc704493c1e4fadedb920c0;
import com.yy.android.core.generated.service.ServiceInit_e59500f21fb53078d7aefd16b667aa5d;

public class ServiceLoaderInit {
    /**
     * The sequence sets the order in which entries for the same interface reach ServiceLoader.put,
     * as with IYYJSBFuncInterceptor from two of these classes; calling init twice repeats every
     * put.
     */
    public static void init() {

        ServiceInit_51d1f4b70f5d203ab120bc481a6818fe.init();
        ServiceInit_3002dee655d54e81c6166b826e8e9173.init();
        ServiceInit_e59500f21fb53078d7aefd16b667aa5d.init();
        ServiceInit_57337f240dc704493c1e4fadedb920c0.init();
        ServiceInit_435b7846aea5f8d18ee5e60acb588954.init();
        ServiceInit_371cafc334d92b46e4843899abf371a4.init();
    }
}
