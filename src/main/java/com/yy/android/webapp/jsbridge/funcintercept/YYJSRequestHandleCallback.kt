package com.yy.android.webapp.jsbridge.funcintercept

import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg

/**
 * H5 调用 native 方法后的回调接口
 */
interface YYJSRequestHandleCallback {
    /**
     * @param responseMsg 拦截处理后的返回值，为空或不是响应消息时向 JS 侧返回错误码 500
     */
    fun onResult(responseMsg: YYJSBMsg?)
}
