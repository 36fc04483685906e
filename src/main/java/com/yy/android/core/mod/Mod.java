package com.yy.android.core.mod;

import com.yy.android.core.mod.service.ServiceLoader;

import java.util.List;

/**
 * Module look-up over {@link ServiceLoader}: one implementation by key, or all of an interface.
 */
public class Mod {

    public static <V> V getModule(Class<V> clazz, String key) {
        return ServiceLoader.get(clazz, key);
    }

    public static <V> List<V> getAllModules(Class<V> clazz) {
        return ServiceLoader.getAll(clazz);
    }
}
