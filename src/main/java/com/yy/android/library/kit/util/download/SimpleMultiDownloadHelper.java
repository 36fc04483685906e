/*
 * Downloads a list of URLs one after another into one folder on an RxJava io thread, and delivers
 * a single DownloadResultEntity on the Android main thread. create stores the URL list and
 * defaults the folder to the public Downloads directory. saveFolder and okHttpClient can override
 * these before download is called. download stamps the start time and maps the whole list through
 * executeDownload, which writes each response body to a file, asks the media scanner to index it,
 * and stops at the first failure. If no OkHttpClient is supplied, one is built on first use and
 * kept for later downloads.
 */
package com.yy.android.library.kit.util.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.yy.android.library.kit.util.FileHelper;
import com.yy.android.library.kit.util.applifecycle.AppContext;
import com.yy.android.library.kit.util.rxjava.FixedSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleMultiDownloadHelper {

    private List<String> urls;
    /**
     * Set by download and read by executeDownload, so costTime is measured from the call to
     * download, including the time spent switching threads.
     */
    private long startTime;
    private File saveFolder;
    /**
     * Null until set through the builder method or created inside executeDownload; once created it
     * stays in this field and is reused.
     */
    private OkHttpClient okHttpClient;

    public static SimpleMultiDownloadHelper create(List<String> url) {
        return new com.yy.android.library.kit.util.download.SimpleMultiDownloadHelper(url);
    }

    private SimpleMultiDownloadHelper(List<String> url) {
        this.urls = url;
        saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public com.yy.android.library.kit.util.download.SimpleMultiDownloadHelper saveFolder(File saveFolder) {
        this.saveFolder = saveFolder;
        return this;
    }

    public com.yy.android.library.kit.util.download.SimpleMultiDownloadHelper okHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public Observable<DownloadResultEntity> download() {
        // The start time is taken when download is called, not when the Observable is subscribed.
        startTime = System.currentTimeMillis();

        // The list is emitted as one item, so the map runs once over every URL on the io scheduler
        // and the subscriber receives exactly one result on the main thread.
        return Observable.just(urls)
                .subscribeOn(FixedSchedulers.io())
                .observeOn(FixedSchedulers.io())
                .map(this::executeDownload)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns at the first problem: a null folder, a folder that cannot be created, or a failed
     * request. success is set to true only when every URL has been written.
     */
    private DownloadResultEntity executeDownload(List<String> urls) {
        DownloadResultEntity result = new DownloadResultEntity();

        // A null or empty list returns the entity as constructed, with success and costTime left
        // at whatever DownloadResultEntity sets by default.
        if (urls == null || urls.isEmpty()) {
            return result;
        }

        for (String url : urls) {
            String fileName = FileHelper.getFileNameFromUrl(url);
            File targetFile = null;
            File saveDir = saveFolder;
            if (saveDir == null) {
                return result;
            }
            // If mkdirs returns false or throws, the folder is unusable, so the method returns
            // without setting success.
            if (!saveDir.exists()) {
                boolean createStatus = false;
                try {
                    createStatus = saveDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!createStatus) {
                    return result;
                }
            }

            try {
                // An existing file of the same name is removed first, so URLs that map to the same
                // name write the same target file and the later one wins.
                targetFile = new File(saveFolder, fileName);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (targetFile == null) {
                return result;
            }
            // The file is recorded before its request runs, so after a failure downloadedFiles
            // also holds the target of the URL that failed.
            result.downloadedFiles.add(targetFile);


            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // The default client uses a 5 s connect timeout and 15 s read and write timeouts.
            // Because it is stored in the field, later URLs and later download calls reuse it.
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }

            Call call = okHttpClient.newCall(request);

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // execute blocks this io thread. A non-successful status is turned into an
                // IOException so that it takes the same failure path as a network error.
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("download failed, code: " + response.code());
                }
                // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buf = new byte[4096];
                int len;
                is = response.body().byteStream();
                fos = new FileOutputStream(targetFile);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                Uri uri = Uri.fromFile(targetFile);
                // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI asks the media
                // scanner to index the new file so that other apps can see it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                AppContext.get().sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
                // Records the error message and elapsed time, then returns at once, so any
                // remaining URLs are not downloaded.
                result.success = false;
                result.costTime = System.currentTimeMillis() - startTime;
                result.message = e.getMessage();
                return result;
            } finally {
                // Each stream is closed in its own try, so an error while closing one does not
                // skip closing the other.
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e) {
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only after every URL in a non-empty list has been copied.
        result.success = true;
        result.costTime = System.currentTimeMillis() - startTime;
        return result;
    }
}
