/*
 * Keeps a static map from interface to key to Entry, filled by put and read by get and getAll, all
 * three synchronized on the class. Lookups create instances lazily through instance(), which
 * caches one per Entry for singletons and builds a fresh one on every call otherwise. A creation
 * failure is printed and gives null instead of throwing.
 */
package com.yy.android.core.mod.service;

import com.yy.android.core.annotation.ModuleProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of module implementations: interface → (key → implementation class). The generated
 * ServiceInit_* classes fill it through {@link #put} when the app starts ServiceLoaderInit.
 */
public class ServiceLoader {

    private static final Map<Class<?>, Map<String, Entry>> SERVICES = new HashMap<>();

    private static class Entry {
        final Class<?> implClass;
        final boolean singleton;
        Object instance;

        Entry(Class<?> implClass, boolean singleton) {
            this.implClass = implClass;
            this.singleton = singleton;
        }
    }

    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implClass, boolean singleton) {
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        if (entries == null) {
            // LinkedHashMap keeps keys in put order for getAll; putting an existing key again
            // replaces its Entry, dropping any cached singleton, but keeps the key's original
            // position.
            entries = new LinkedHashMap<>();
            SERVICES.put(interfaceClass, entries);
        }
        entries.put(key, new Entry(implClass, singleton));
    }

    /** The implementation registered for the interface under the key, or null. */
    public static synchronized <T> T get(Class<T> interfaceClass, String key) {
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        Entry entry = entries == null ? null : entries.get(key);
        // Casting a null instance gives null, so a failed creation looks the same as no
        // registration.
        return entry == null ? null : interfaceClass.cast(instance(entry));
    }

    /** Every implementation registered for the interface, in registration order. */
    public static synchronized <T> List<T> getAll(Class<T> interfaceClass) {
        List<T> result = new ArrayList<>();
        Map<String, Entry> entries = SERVICES.get(interfaceClass);
        if (entries != null) {
            for (Entry entry : entries.values()) {
                Object instance = instance(entry);
                // Implementations that fail to construct are skipped, so the list can be shorter
                // than the number of registered keys.
                if (instance != null) result.add(interfaceClass.cast(instance));
            }
        }
        return result;
    }

    /** A static no-argument @ModuleProvider method of the class makes the instance, else the no-argument constructor. */
    private static Object instance(Entry entry) {
        // Reached only from the synchronized get and getAll, so each Entry caches at most one
        // singleton; a singleton whose creation failed stays null and is retried on the next
        // lookup.
        if (entry.singleton && entry.instance != null) return entry.instance;
        Object instance = null;
        try {
            for (Method method : entry.implClass.getDeclaredMethods()) {
                // The first match in getDeclaredMethods order wins, and that order is not fixed,
                // so with two providers which one runs is not defined.
                if (method.isAnnotationPresent(ModuleProvider.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 0) {
                    method.setAccessible(true);
                    instance = method.invoke(null);
                    break;
                }
            }
            // A provider that returns null also falls through to the no-argument constructor.
            if (instance == null) instance = entry.implClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entry.singleton) entry.instance = instance;
        return instance;
    }
}
