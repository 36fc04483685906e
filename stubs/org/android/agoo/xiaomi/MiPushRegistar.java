// Stand-in for the Xiaomi push channel of Umeng (org.android.agoo.xiaomi, not served): no Xiaomi push
// service on this device, so registration does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
