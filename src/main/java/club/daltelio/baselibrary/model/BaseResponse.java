/*
 * Holds a response's code, message, md5 and typed body; codes 200 and 0 count as success, 304
 * counts as from cache, and getMessage turns a null message into an empty string.
 */
package club.daltelio.baselibrary.model;

/**
 * 网络请求响应model
 */
@Deprecated
public class BaseResponse<T> {
    public int code;
    private String message;
    public String md5;
    public T body;

    public BaseResponse() {
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * code 为 200 或 0 时表示成功
     */
    public boolean isSuccess() {
        return code == 200 || code == 0;
    }

    /**
     * the result is from cache
     * 服务端返回304
     */
    public boolean isFromCache() {
        return code == 304;
    }
}
