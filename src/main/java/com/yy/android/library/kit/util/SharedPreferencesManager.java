/*
 * Hands out one SharedPreferencesWrap per preferences file name from a lazily created singleton's
 * map, so repeated lookups by the same name reuse one wrapper. Each wrapper offers typed reads
 * with defaults and writes in two forms: apply for asynchronous persistence, and commit in the
 * Sync variants for blocking writes. Doubles, objects and lists are kept as strings under prefixed
 * keys ("d:", "obj:", "obj—list:"). Each must therefore be read back with its matching getter, not
 * with getStringValue on the bare key.
 */
package com.yy.android.library.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Based sharedPreferences,Do not use SharedPreferences in binary!
 */

public class SharedPreferencesManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SharedPreferencesManager sInstance;
    /**
     * ArrayMap is not thread-safe; every access goes through the class-level lock taken by the
     * static synchronized get.
     */
    private final ArrayMap<String, SharedPreferencesWrap> sharedPreferencesMap = new ArrayMap<>();

    private SharedPreferencesManager() {

    }

    private static SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The Context of the first call for a name opens the file. Later calls with that name return
     * the cached wrapper and ignore their context. Names are exact keys, so "a" and "A" open
     * separate files.
     */
    public static synchronized SharedPreferencesWrap get(Context context, String name) {
        SharedPreferencesWrap wrap = getInstance().sharedPreferencesMap.get(name);
        if (wrap == null) {
            wrap = new SharedPreferencesWrap(context, name);
            getInstance().sharedPreferencesMap.put(name, wrap);
        }
        return wrap;
    }

    /**
     * Get default sharedPreferences Wrap named by package name
     */
    public static synchronized SharedPreferencesWrap getDefault(Context context) {
        // The default file is named after the package, so getDefault(ctx) equals get(ctx,
        // ctx.getPackageName()).
        String name = context.getPackageName();
        return get(context, name);
    }

    /**
     * Every method locks on the wrapper itself, and the Sync variants block on commit while
     * holding that lock.
     */
    public static class SharedPreferencesWrap {

        private SharedPreferences sharedPreferences;

        private SharedPreferencesWrap(Context context, String name) {
            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public synchronized void clear() {
            sharedPreferences.edit().clear().apply();
        }

        public synchronized void clearSync() {
            sharedPreferences.edit().clear().commit();
        }

        public synchronized void deleteValue(String key) {
            sharedPreferences.edit().remove(key).apply();
        }

        public synchronized void deleteValueSync(String key) {
            sharedPreferences.edit().remove(key).commit();
        }

        public synchronized void putStringValue(String key, String value) {
            sharedPreferences.edit().putString(key, value).apply();
        }

        public synchronized void putStringValueSync(String key, String value) {
            sharedPreferences.edit().putString(key, value).commit();
        }

        /**
         * A missing key reads as "" here, as -1 from the int and long getters, and as false from
         * the boolean getter; the two-argument overloads let callers choose the default.
         */
        public synchronized String getStringValue(String key) {
            return sharedPreferences.getString(key, "");
        }

        public synchronized String getStringValue(String key, String defaultValue) {
            return sharedPreferences.getString(key, defaultValue);
        }

        public synchronized void putIntValue(String key, int value) {
            sharedPreferences.edit().putInt(key, value).apply();
        }

        public synchronized void putIntValueSync(String key, int value) {
            sharedPreferences.edit().putInt(key, value).commit();
        }

        public synchronized int getIntValue(String key) {
            return sharedPreferences.getInt(key, -1);
        }

        public synchronized int getIntValue(String key, int defaultValue) {
            return sharedPreferences.getInt(key, defaultValue);
        }

        public synchronized void putLongValue(String key, long value) {
            sharedPreferences.edit().putLong(key, value).apply();
        }

        public synchronized void putLongValueSync(String key, long value) {
            sharedPreferences.edit().putLong(key, value).commit();
        }

        public synchronized long getLongValue(String key) {
            return sharedPreferences.getLong(key, -1);
        }

        public synchronized long getLongValue(String key, long defaultValue) {
            return sharedPreferences.getLong(key, defaultValue);
        }

        public synchronized void putBooleanValue(String key, boolean value) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }

        public synchronized void putBooleanValueSync(String key, boolean value) {
            sharedPreferences.edit().putBoolean(key, value).commit();
        }

        public synchronized boolean getBooleanValue(String key) {
            return sharedPreferences.getBoolean(key, false);
        }

        public synchronized boolean getBooleanValue(String key, boolean defaultValue) {
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        /**
         * Stored as its String.valueOf text under "d:" plus the key, e.g. 2.5 for "price" becomes
         * "2.5" at "d:price".
         */
        public synchronized void putDoubleValue(String key, double value) {
            putStringValue("d:" + key, String.valueOf(value));
        }

        public synchronized void putDoubleValueSync(String key, double value) {
            putStringValueSync("d:" + key, String.valueOf(value));
        }

        /**
         * The default is turned into text so that a missing key parses back to defaultValue; a
         * stored value that fails to parse also yields defaultValue.
         */
        public synchronized double getDoubleValue(String key, double defaultValue) {
            String defaultStr = String.valueOf(defaultValue);
            String value = getStringValue("d:" + key, defaultStr);

            double result = defaultValue;
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {

            }
            return result;
        }

        /**
         * Any serialization exception is swallowed, and the previous value stays in place.
         */
        public synchronized void putObjectValue(String key, Object obj) {
            try {
                putStringValue("obj:" + key, JSON.toJSONString(obj));
            } catch (Exception e) {
            }
        }

        public synchronized void putObjectValueSync(String key, Object obj) {
            try {
                putStringValueSync("obj:" + key, JSON.toJSONString(obj));
            } catch (Exception e) {
            }
        }

        /**
         * A missing key is parsed from "{}" instead of returning null outright, while a parse
         * failure gives null. The cast to V is unchecked, so a mismatched clazz only shows up at
         * the caller.
         */
        public synchronized <V> V getObjectValue(String key, Class clazz) {
            String objectStr = getStringValue("obj:" + key, "{}");

            Object result = null;
            try {
                result = JSON.parseObject(objectStr, clazz);
            } catch (Exception e) {
            }
            return (V) result;
        }

        /**
         * The prefix contains a non-ASCII dash; writer and reader must use the identical literal,
         * or reads find nothing and return an empty list.
         */
        public synchronized void putObjectListValue(String key, List list) {
            try {
                putStringValue("obj—list:" + key, JSON.toJSONString(list));
            } catch (Exception e) {
            }
        }

        public synchronized void putObjectListValueSync(String key, List list) {
            try {
                putStringValueSync("obj—list:" + key, JSON.toJSONString(list));
            } catch (Exception e) {
            }
        }

        /**
         * Never returns null: a missing key parses "[]", and a failed or null parse becomes a new
         * empty ArrayList.
         */
        public synchronized <V> List<V> getObjectListValue(String key, Class clazz) {
            String objectStr = getStringValue("obj—list:" + key, "[]");

            List result = null;
            try {
                result = JSON.parseList(objectStr, clazz);
            } catch (Exception e) {
            }

            if (result == null) {
                result = new ArrayList();
            }

            return result;
        }
    }
}
