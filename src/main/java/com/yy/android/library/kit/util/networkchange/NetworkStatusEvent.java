/*
 * Holds one connectivity reading from NetworkChangeReceiver: whether mobile or Wi-Fi is connected,
 * and whether Wi-Fi is connected.
 */
package com.yy.android.library.kit.util.networkchange;

public class NetworkStatusEvent {
    public boolean succeed;
    public boolean isWifi;

    public NetworkStatusEvent(boolean succeed, boolean isWifi) {
        this.succeed = succeed;
        this.isWifi = isWifi;
    }
}
