/*
 * Registers the route initializer above in ServiceLoader under IUriAnnotationInit, keyed by its
 * full class name and not as a singleton, so each lookup builds a new instance.
 */
package com.yy.android.core.generated.service;

import com.yy.android.core.generated.UriAnnotationInit_371cafc334d92b46e4843899abf371a4;
import com.yy.android.core.mod.service.ServiceLoader;
import com.yy.android.core.urd.common.IUriAnnotationInit;

public class ServiceInit_371cafc334d92b46e4843899abf371a4 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.yy.android.core.generated.UriAnnotationInit_371cafc334d92b46e4843899abf371a4", UriAnnotationInit_371cafc334d92b46e4843899abf371a4.class, false);
    }
}
