package com.yy.android.library.kit.util.callback;

/**
 * 带值的结果回调。
 */
public interface ValueErrorMessageCallback<Value> {

    /**
     * 成功执行后的回调。
     */
    void onResult(Value value);

    /**
     * 失败回调。
     */
    void onError(String errorInfo);


}
