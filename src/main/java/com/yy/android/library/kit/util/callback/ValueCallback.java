/*
 * Callback that delivers a single result value, with no error path.
 */
package com.yy.android.library.kit.util.callback;

/**
 * 一个返回值类型回调的回调,但是不携带错误。
 */
public interface ValueCallback<V> {

    void onResult(V v);

}
