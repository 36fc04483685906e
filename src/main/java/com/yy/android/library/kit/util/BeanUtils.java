/*
 * Copies objects by round-tripping them through a serialized form, either JSON text or an Android
 * Parcel, and flattens a Bundle into an ordered map.
 */
package com.yy.android.library.kit.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BeanUtils {

    public static <T> T copy(T source, Class<T> clazz) {
        // The copy is built by serializing source to a JSON string and parsing it back as clazz.
        String json = JSON.toJSONString(source);
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> copyList(List<T> sourceList, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if(sourceList != null && sourceList.size() > 0) {
            String json = JSON.toJSONString(sourceList);
            T[] array = JSON.parseArray(json, clazz);
            if(array != null) {
                // Arrays.asList gives a fixed-size list backed by the array, while null or empty
                // input returns a new growable ArrayList.
                result = Arrays.asList(array);
            }
        }
        return result;
    }

    public static LinkedHashMap<String, Object> bundleToMap(Bundle bundle) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        try {
            // A null bundle throws here and is caught, yielding an empty map; keys keep the
            // bundle's iteration order.
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
                Object value = bundle.get(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 深度拷贝对象
     * @param parcelable
     * @param <T>
     * @return
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static <T extends Parcelable> T copy(Parcelable parcelable) {
        Parcelable obj = null;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            // Rewinds the parcel so reading starts at the written object; the source class's
            // loader resolves its type.
            parcel.setDataPosition(0);
            obj = parcel.readParcelable(parcelable.getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(parcel != null) {
                    // The parcel is recycled on every path; on failure the method returns null.
                    parcel.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) obj;
    }
}
