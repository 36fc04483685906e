/*
 * Watches connectivity broadcasts for an Activity and reports a NetworkStatusEvent on the main
 * thread when either overall availability or the Wi-Fi state differs from the last recorded
 * values. register records the starting state, creates a main-looper Handler and registers for
 * CONNECTIVITY_CHANGE. onReceive folds bursts of broadcasts into one delayed check, and
 * dispatchNetworkChange compares the current state with the stored one and then updates it.
 * unregister removes the receiver, drops pending checks and clears the listener and activity.
 * onReceive schedules nothing before register has created the handler.
 */
package com.yy.android.library.kit.util.networkchange;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.android.library.kit.util.callback.ValueCallback;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";

    /**
     * May be null, as when the deprecated register passes null. State is still tracked, but
     * nothing is reported.
     */
    private ValueCallback<NetworkStatusEvent> onNetworkChangeEventListener;

    private Handler dispatchHandler;

    private Activity activity;

    /**
     * Together with wifiConnected, holds the last seen state: set in register and overwritten
     * after each delayed check.
     */
    private boolean networkAvailable;

    private boolean wifiConnected;

    private final Runnable dispatchJob = this::dispatchNetworkChange;

    /**
     * True while a check is posted, so repeated broadcasts never queue more than one check at a
     * time.
     */
    private boolean hasDispatchJob = false;

    @Deprecated
    public void register(Activity act) {
        register(act, null);
    }

    public void register(Activity act, ValueCallback<NetworkStatusEvent> eventListener) {
        onNetworkChangeEventListener = eventListener;
        activity = act;
        // Checks are posted to the main looper, so the listener is called on the main thread.
        dispatchHandler = new Handler(Looper.getMainLooper());
        // Reading the state before registering sets the baseline, so the first check reports only
        // if something changed since registration.
        networkAvailable = isNetworkAvailable();
        wifiConnected = isWifiConnected();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            // A failed registration is only logged, and the receiver then gets no broadcasts.
            act.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void unregister(Activity act) {
        unregister();
    }

    public void unregister() {
        try {
            // Clearing activity makes an already running check return early.
            // removeCallbacksAndMessages(null) cancels every post queued on this receiver's own
            // handler.
            if (activity != null) {
                activity.unregisterReceiver(this);
            }

            if (dispatchHandler != null) {
                dispatchHandler.removeCallbacksAndMessages(null);
                dispatchHandler = null;
                hasDispatchJob = false;
            }

            onNetworkChangeEventListener = null;
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && dispatchHandler != null) {
            // For example, three broadcasts within 1500 ms post one check, which runs 1500 ms
            // after the first and reads the state as it is at that moment.
            if (!hasDispatchJob) {
                dispatchHandler.postDelayed(dispatchJob, 1500);
                hasDispatchJob = true;
            }
        }
    }

    private void dispatchNetworkChange() {
        if (activity == null) {
            return; // activity 已被 unregister
        }

        boolean available = isNetworkAvailable();
        boolean curWifiConnected = isWifiConnected();
        // For example, with a baseline of available=true and wifi=true, moving to mobile data
        // gives available=true and wifi=false, so one event (true, false) is sent.
        if (networkAvailable != available || wifiConnected != curWifiConnected) {
            Log.v(TAG, "receive network change, has network, gprs = "
                    + isGPRSConnected() + " wifi = " + curWifiConnected);

            if (onNetworkChangeEventListener != null) {
                onNetworkChangeEventListener.onResult(new NetworkStatusEvent(available, curWifiConnected));
            }
        }

        // The state is stored even when nothing changed. The flag is reset last so that the next
        // broadcast can schedule a new check.
        wifiConnected = curWifiConnected;
        networkAvailable = available;
        hasDispatchJob = false;
    }

    /**
     * True if either the mobile or the Wi-Fi network is connected. Other network types are not
     * checked, and any exception, including one from a null activity, yields false.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.
                    CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                return true;
            } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                return true;
            }
            // The device is not connected to any network
            return false;
        } catch (Exception e) {
            // Unknown
            return false;
        }
    }

    private boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.
                    CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            return (info != null && info.isConnected());
        } catch (Exception e) {
            // Unknown
            return false;
        }
    }

    /**
     * Used only for the log message in dispatchNetworkChange.
     */
    private boolean isGPRSConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return (info != null && info.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

}
