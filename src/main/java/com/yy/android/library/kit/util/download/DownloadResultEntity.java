/*
 * Mutable holder for a download's outcome. Only the no-argument constructor creates the file list;
 * the boolean constructor leaves downloadedFiles null.
 */
package com.yy.android.library.kit.util.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载结果实体。
 *
 */
public class DownloadResultEntity {

    public DownloadResultEntity() {
        downloadedFiles = new ArrayList<>();
    }

    public DownloadResultEntity(boolean success) {
        this.success = success;
    }

    /**
     * 是否成功。
     */
    public boolean success;
    /**
     * 若执行失败，此为错误信息。
     */
    public String message;
    /**
     * 耗时。
     */
    public long costTime;
    /**
     * 若成功，这是下载的资源。
     */
    public List<File> downloadedFiles;




}
