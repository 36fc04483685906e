/*
 * Shows toasts built from a string resource, text or a custom view, each replacing the previous
 * one. Each call fetches the application context from AppContext and returns silently when it is
 * null. It then cancels the last toast, builds the new one and hands it to showToast, which
 * records it in toastRef and posts show() to the Android main thread through a ToastShowJob. Text
 * toasts are centered; sv and lv keep the default position, while svc and lvc center.
 */
package com.yy.android.library.kit.util.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.yy.android.library.kit.util.applifecycle.AppContext;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class T {

    /** Toast的引用,由于每次toast弹出后就无法被引用，无法在toast弹出后立即Cancel调,所以每次弹出时添加引用 */
    private static WeakReference<Toast> toastRef = new WeakReference<Toast>(null);

    /**
     * toastRef is weak, so the stored toast can still be collected; cancel() then finds null and
     * does nothing.
     */
    private static void showToast(Toast toast) {
        // Recorded before scheduling, so a cancel that runs before the posted show already sees
        // this toast.
        toastRef = new WeakReference<Toast>(toast);
        // scheduleDirect shows the toast on the main thread whatever the calling thread. The toast
        // was built on the caller's thread, where the caller's try block catches and prints any
        // exception.
        AndroidSchedulers.mainThread().scheduleDirect(new ToastShowJob(toast));
    }

    /**
     * l and s delegate to lc and sc, so their toasts are centered too.
     */
    public static void l(int msgId) {
        lc(msgId);
    }

    public static void l(CharSequence msg) {
        lc(msg);
    }

    public static void s(int msgId) {
        sc(msgId);
    }

    public static void s(CharSequence msg) {
        sc(msg);
    }

    public static void lc(int msgId) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void lc(CharSequence msg) {
        Context context = AppContext.get();
        // A null context skips everything, including cancelling the previous toast.
        if(context == null) return;
        // The same cancel as cancel(), inlined here without its try block.
        Toast toast = toastRef.get();
        if (toast != null) {
            toast.cancel();
            toastRef.clear();
        }
        try {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sc(int msgId) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sc(CharSequence msg) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sv(View view) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            // A bare Toast shows the given view as its content and keeps the platform's default
            // position unless setGravity is called.
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void lv(View view) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void svc(View view) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void lvc(View view) {
        Context context = AppContext.get();
        if(context == null) return;
        cancel();
        try {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the last toast shown through this class if it is still referenced, then clears the
     * reference so a second call does nothing.
     */
    public static void cancel() {
        try {
            Toast toast = toastRef.get();
            if (toast != null) {
                toast.cancel();
                toastRef.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
