/*
 * Callback that signals completion and carries no value or error.
 */
package com.yy.android.library.kit.util.callback;

/**
 * 无返回值的回调
 */
public interface VoidCallback {

    void onResult();

}
