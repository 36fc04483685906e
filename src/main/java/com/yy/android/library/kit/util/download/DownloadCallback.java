package com.yy.android.library.kit.util.download;

import java.io.File;

/**
 * 下载结果回调。
 *
 * @see SimpleDownloadHelper
 */
public interface DownloadCallback {

    /**
     * 下载进度更新。
     *
     * @param progress 当前进度。
     */
    void onProgress(int progress);

    /**
     * 下载结束。
     *
     * @param success  是否成功。
     * @param file     若成功下载，此为下载的结果。
     * @param costTime 耗时。单位毫秒。
     * @param message  存在结果描述。
     */
    void onFinish(boolean success, File file, long costTime, String message);

    /**
     * 当下载被取消时回调。
     */
    default void onCanceled() {
        // ignore
    }


}
