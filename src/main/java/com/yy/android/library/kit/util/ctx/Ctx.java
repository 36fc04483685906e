/*
 * Deprecated static facade that forwards init, get and lifecycle unchanged to AppContext so older
 * callers keep working. It holds no state of its own, so whatever AppContext returns is returned
 * here.
 */
package com.yy.android.library.kit.util.ctx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yy.android.library.kit.util.applifecycle.AppActivitiesLifecycle;
import com.yy.android.library.kit.util.applifecycle.AppContext;

/**
 * 上下文工具。
 *
 * @deprecated 该类已被迁移 {@link AppContext}, 此类可以被清除了。
 */
@Deprecated
public class Ctx {

    /**
     * 必须在{@link android.app.Application#onCreate()}中被初始化。
     */
    @Deprecated
    public static void init(@NonNull Context context) {
        AppContext.init(context);
    }

    /**
     * 获取context。
     * 强烈推荐使用 {@link AppContext#get()}.
     */
    @NonNull
    @Deprecated
    public static Context get() {
        return AppContext.get();
    }

    /**
     * 获取统一的Activity生命周期控制模块。
     */
    @NonNull
    @Deprecated
    public static AppActivitiesLifecycle lifecycle() {
        return AppContext.lifecycle();
    }

}
