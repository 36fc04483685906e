/*
 * Hands out RxJava schedulers: io() lazily builds a single scheduler over a ten-thread fixed pool
 * and shares it across the process, while single() and mainThread() return the library's own
 * schedulers unchanged.
 */
package com.yy.android.library.kit.util.rxjava;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class FixedSchedulers {

    /**
     * Volatile so that the unlocked first check in io() sees a fully built scheduler that another
     * thread published.
     */
    private static volatile Scheduler ioScheduler;

    private FixedSchedulers() {
    }

    public static Scheduler io() {
        if (ioScheduler == null) {
            synchronized (FixedSchedulers.class) {
                if (ioScheduler == null) {
                    ioScheduler = Schedulers.from(Executors.newFixedThreadPool(10));
                }
            }
        }
        return ioScheduler;
    }

    public static Scheduler single() {
        return Schedulers.single();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

}
