package com.yy.android.library.kit.util.callback;

/**
 * 带值的结果回调。
 */
public interface ValueErrorCodeMessageCallback<V> {

    /**
     * 成功执行后的回调。
     */
    void onResult(V value, int errorCode, String errorMessage);

    /**
     * 失败回调。
     */
    void onError(int errorCode, String errorInfo);


}
