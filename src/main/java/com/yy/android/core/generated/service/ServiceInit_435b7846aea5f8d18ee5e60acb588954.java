/*
 * Registers the generated UriAnnotationInit class with ServiceLoader under IUriAnnotationInit,
 * keyed by its fully qualified name, which makes its route registrations reachable through service
 * lookup.
 */
package com.yy.android.core.generated.service;

import com.yy.android.core.generated.UriAnnotationInit_757e350ddcebc95e8ac5129ba3e84c9e;
import com.yy.android.core.mod.service.ServiceLoader;
import com.yy.android.core.urd.common.IUriAnnotationInit;

public class ServiceInit_435b7846aea5f8d18ee5e60acb588954 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.yy.android.core.generated.UriAnnotationInit_757e350ddcebc95e8ac5129ba3e84c9e", UriAnnotationInit_757e350ddcebc95e8ac5129ba3e84c9e.class, false);
    }
}
