/*
 * Returns SharedPreferences wrappers from SharedPreferencesManager under names that keep data
 * apart by host and user. Each name except the default one includes the package name and the hash
 * code of AppManager's current host. get adds the local user's unique id, getNonUser and
 * getUserAbout use fixed .env and .user segments, and getNonClear returns the default store.
 */
package com.chat.qsai.foundation.util;

import com.chat.qsai.foundation.config.AppManager;
import com.chat.qsai.foundation.user.LocalUserInfo;
import com.yy.android.library.kit.util.SharedPreferencesManager;
import com.yy.android.library.kit.util.applifecycle.AppContext;

public class Pref {
    /**
     * SharePreference getter.
     */
    public static SharedPreferencesManager.SharedPreferencesWrap get() {
        String uniqueId = LocalUserInfo.uniqueId();
        // For package p, host hash 123 and user u the name is p.123:u; it is rebuilt on every
        // call.
        String spName = AppContext.get().getPackageName() + "." + AppManager.getHost().hashCode() + ":" + uniqueId;
        return SharedPreferencesManager.get(AppContext.get(), spName);
    }

    public static SharedPreferencesManager.SharedPreferencesWrap getNonUser() {
        return SharedPreferencesManager.get(AppContext.get(), AppContext.get().getPackageName() + ".env." + AppManager.getHost().hashCode());
    }

    public static SharedPreferencesManager.SharedPreferencesWrap getNonClear() {
        return SharedPreferencesManager.getDefault(AppContext.get());
    }

    public static SharedPreferencesManager.SharedPreferencesWrap getUserAbout() {
        return SharedPreferencesManager.get(AppContext.get(), AppContext.get().getPackageName() + ".user." + AppManager.getHost().hashCode());
    }
}
