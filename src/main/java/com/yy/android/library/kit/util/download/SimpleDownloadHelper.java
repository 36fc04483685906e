/*
 * Downloads one URL to a local file with OkHttp and reports progress and the outcome to a
 * DownloadCallback. execute records the start time, checks or creates the target folder and
 * resolves a clash with an existing file, then executeDownload enqueues a single network call.
 * onResponse streams the body into the file in 4 KiB chunks and reports progress along the way.
 * Final results and cancellations are posted to the main thread, but progress calls run on
 * whichever thread calls refreshProgress. The executed flag, downloadCall and startTime are the
 * state shared between these steps, so an instance runs at most one request.
 */
package com.yy.android.library.kit.util.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.library.kit.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 代码实现了下载。
 * 执行{@link SimpleDownloadHelper#execute()}后该对象进入执行状态，一个对象只能执行一次下载，不能重复执行。
 * </p>
 * <p>
 * 1.连接超时：5秒。读取在和写入客户端写入超时都为：30秒。
 * </p>
 * <p>
 * 2.默认依赖 okHttp-3.*.*.jar。
 * </p>
 * <p>
 * 3.网络请求结束后，会在UI线程返回一个下载结果给调用者。
 * </p>
 * <p>
 * 4.下载文件时，始终不缓存文件线上文件。
 * </p>
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SimpleDownloadHelper {

    // 下载地址。
    private String url;
    // 下载文件夹地址。
    private File saveFolder;
    // 文件名。
    private String fileName;
    // 回调。
    private DownloadCallback callback;
    // 当目标文件存在时，是否删除已存在文件。
    private boolean deleteFileAlreadyExist;

    // Either the caller's client or a default one with a 5 s connect timeout and 30 s read and
    // write timeouts.
    private OkHttpClient okHttpClient;

    // Assigned only in executeDownload, so cancelDownload does nothing before the request is
    // enqueued.
    private Call downloadCall;

    // Bound to the main looper so onFinish and onCanceled from OkHttp's worker thread reach the
    // callback on the UI thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 是否执行过下载。
    private boolean executed = false;
    private long startTime;

    public SimpleDownloadHelper(DownloadRequestBuilder builder) {
        this.url = builder.url;
        // An empty URL becomes the placeholder "N/A", so the file-name fallback below then derives
        // a name from the placeholder unless one was given.
        if (TextUtils.isEmpty(this.url)) {
            this.url = "N/A";
        }
        this.callback = builder.callback;
        this.deleteFileAlreadyExist = builder.deleteFileAlreadyExist;
        this.fileName = builder.fileName;
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
            this.fileName = FileHelper.getFileNameFromUrl(url);
        }

        this.saveFolder = builder.saveFolder;
        if (this.saveFolder == null) {
            // Without a folder, files go to the shared public Downloads directory.
            this.saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }


        this.okHttpClient = builder.okHttpClient;
        if (this.okHttpClient == null) {
            this.okHttpClient = new OkHttpClient.Builder()
                    // 设置超时
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }

    }

    /**
     * 开始异步执行下载。
     */
    public void execute() {
        // Set before any validation, so even early failures report an elapsed time through
        // costTime.
        this.startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(url)) { // 检测地址是为空。
            if (callback != null) {
                callback.onFinish(false, null, costTime(), "cant download from a EMPTY url!");
            }
            return;
        }
        try {
            boolean createSuccess;
            // A freshly created folder cannot already hold the file, so the writability and
            // existing-file checks are skipped.
            if (!saveFolder.exists()) { // 文件夹不存在，创建文件夹。
                createSuccess = saveFolder.mkdirs();
                if (createSuccess) {
                    File file = new File(saveFolder, fileName);
                    executeDownload(file);
                    return;
                }
                if (callback != null) {
                    callback.onFinish(false, null, costTime(), "cant download into a wrong folder!");
                }
                return;
            }
            // The path exists but is a plain file or is not writable.
            if (!saveFolder.isDirectory() || !saveFolder.canWrite()) { // 文件夹错误。
                if (callback != null) {
                    callback.onFinish(false, null, costTime(), "cant download into a wrong folder!");
                }
                return;
            }
            // 处理文件已存在的情况。
            File file = new File(saveFolder, fileName);
            if (file.exists()) {
                // If the delete fails, no download is started and the failure is reported.
                if (deleteFileAlreadyExist) {
                    boolean deleteResult = file.delete();
                    if (deleteResult) {
                        executeDownload(file);
                    } else if (callback != null) {
                        callback.onFinish(false, null, costTime(), "cant delete the file already exist!");
                    }
                } else {
                    // Keeps the old file by prefixing the current time in milliseconds, so "a.apk"
                    // becomes "<millis>_a.apk"; the fileName field itself is overwritten.
                    fileName = System.currentTimeMillis() + "_" + fileName;
                    executeDownload(new File(saveFolder, fileName));
                }
            } else {
                executeDownload(file);
            }
        } catch (Exception e) {
            // Exceptions thrown synchronously here reach the callback on the caller's thread, not
            // through mainHandler.
            e.printStackTrace();
            if (callback != null) {
                callback.onFinish(false, null, costTime(), e.getMessage());
            }
        }
    }

    /**
     * 取消下载。
     */
    public void cancelDownload() {
        // After enqueue, a cancel surfaces either in onFailure or as an exception inside
        // onResponse, and both paths report it as onCanceled.
        if (this.downloadCall != null) {
            this.downloadCall.cancel();
        }
    }

    // 执行下载。
    private void executeDownload(final File file) {
        // 执行一次后，直接置为true。
        if (executed) {
            // One-shot guard: a second attempt reports failure with a cost of 0 instead of
            // starting another request.
            if (callback != null) {
                callback.onFinish(false, null, 0, "repeat execute");
            }
            return;
        }
        executed = true;
        // FORCE_NETWORK bypasses the HTTP cache, so the file always comes from the server.
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        downloadCall = okHttpClient.newCall(request);
        // The initial 0 is reported synchronously on the caller's thread before the call is
        // enqueued.
        refreshProgress(0);
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                // A cancelled call is told apart from a real failure so the caller gets onCanceled
                // rather than a failed onFinish.
                if (call.isCanceled()) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onCanceled();
                        }
                    });
                } else {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFinish(false, null, costTime(), "download failed, error: " + e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    int len;
                    byte[] buf = new byte[1024 << 2];
                    // A non-2xx status is closed and thrown, so the catch below reports it as a
                    // failed download.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("download failed, code: " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when unknown. Then, for example, 2048 / -1 * 100 is
                    // negative and is clamped to 0 until the final 100. With a known total of
                    // 8192, 2048 bytes gives 25.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Runs on OkHttp's worker thread, so onProgress is not delivered on the
                        // main thread.
                        refreshProgress((int) (sum * 1.0 / total * 100));
                    }
                    fos.flush();
                    // Sends 100 once the stream ends, whether or not the length was known.
                    refreshProgress(100);
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFinish(true, file, costTime(), "download success");
                        }
                    });
                } catch (Exception e) {
                    // A cancel while the body is read ends here too; it is reported as a cancel
                    // and the partial file is removed.
                    if (call.isCanceled()) {
                        // Removes the partial file; the result of delete is not checked.
                        file.delete();
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onCanceled();
                            }
                        });
                        return;
                    }
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFinish(false, null, costTime(), "download failed, error: " + e.getMessage());
                        }
                    });
                } finally {
                    // The streams are closed separately so a failure closing one does not skip the
                    // other.
                    try {
                        if (is != null) is.close();
                    } catch (Exception ignore) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    // 刷新进度。
    private void refreshProgress(int progress) {
        // Clamps the value to 0..100. Exceptions from the listener are swallowed so they cannot
        // abort the read loop.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        final int finalProgress = progress;
        try {
            if (callback != null) {
                callback.onProgress(finalProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 花费时间。
    private long costTime() {
        // Milliseconds since execute set startTime.
        return System.currentTimeMillis() - startTime;
    }


    /**
     * 下载构造者。
     * 可通过工具方法 {@link #download(String)}直接构建。
     */
    public static final class DownloadRequestBuilder {

        private String url;

        private File saveFolder;
        private String fileName;
        private DownloadCallback callback;

        private boolean deleteFileAlreadyExist;
        private OkHttpClient okHttpClient;

        /**
         * Package-private; callers start from download(url).
         */
        DownloadRequestBuilder(String url) {
            this.url = url;
        }

        public DownloadRequestBuilder saveFolder(File file) {
            this.saveFolder = file;
            return this;
        }

        public DownloadRequestBuilder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequestBuilder callback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DownloadRequestBuilder deleteFileAlreadyExist(boolean deleteFileAlreadyExist) {
            this.deleteFileAlreadyExist = deleteFileAlreadyExist;
            return this;
        }

        public DownloadRequestBuilder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Builds the helper, starts it at once and returns it so the caller can later call
         * cancelDownload.
         */
        public SimpleDownloadHelper execute() {
            SimpleDownloadHelper simpleDownloadHelper = new SimpleDownloadHelper(this);
            simpleDownloadHelper.execute();
            return simpleDownloadHelper;
        }
    }

    /**
     * 发起下载。
     */
    public static DownloadRequestBuilder download(String url) {
        return new DownloadRequestBuilder(url);
    }


}
