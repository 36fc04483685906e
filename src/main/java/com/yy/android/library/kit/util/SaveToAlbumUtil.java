/*
 * Copies images and videos into the shared Pictures or Movies folders and registers them with the
 * media store, starting from either a local path or a URL. saveMediaToAlbum uses the local route
 * when the path names an existing file; otherwise it downloads first. The download callback then
 * re-enters saveLocalFileToAlbum with the fetched file, so both routes end in saveImageToAlbum or
 * saveVideoToAlbum on an io scheduler, with results delivered on the main thread. The two
 * DCIM-named helpers are separate from this flow: one downloads a URL straight into Pictures, and
 * the other writes a Bitmap there as PNG.
 */
package com.yy.android.library.kit.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.yy.android.library.kit.util.applifecycle.AppContext;
import com.yy.android.library.kit.util.callback.ValueCallback;
import com.yy.android.library.kit.util.download.DownloadCallback;
import com.yy.android.library.kit.util.download.SimpleDownloadHelper;
import com.yy.android.library.kit.util.rxjava.FixedSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidParameterException;

@SuppressWarnings({"WeakerAccess", "unused"})
@Deprecated
public class SaveToAlbumUtil {
    private static final String TAG = "SaveToAlbumUtil";
    private static final String INNER_APP_FOLDER_PATH = "Android/data/com.example.albumapp";

    // Source retention means the annotation only guides callers at compile time. At run time type
    // is a plain int, and any value other than IMAGE or VIDEO reaches the error branches below.
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
        int IMAGE = 1;
        int VIDEO = 2;
    }

    // localPath is used only when it is non-empty and the file exists; a null, empty or stale path
    // falls through to downloading demoUrl, so callers may pass both and let the method choose.
    public static void saveMediaToAlbum(Context context, String localPath,  String demoUrl,
                                        @MediaType final int type, final DisposableObserver<File> callback) {
        if (!TextUtils.isEmpty(localPath)) {
            File sourceFile = new File(localPath);
            if (sourceFile.exists()) {
                saveLocalFileToAlbum(context, sourceFile, type, callback);
                return;
            }
        }

        saveRemoteFileToAlbum(context, demoUrl, type, callback);
    }


    // The copy and the media-store insert run on FixedSchedulers.io(). The resulting File, or any
    // exception including the unsupported-type one, reaches callback on the main thread through
    // safeSubscribe.
    private static void saveLocalFileToAlbum(final Context context, File file,
                                             final @MediaType int type,
                                             final DisposableObserver<File> callback) {
        Observable.just(file)
                .subscribeOn(FixedSchedulers.io())
                .observeOn(FixedSchedulers.io())
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File sourceFile) throws Exception {
                        if (type == MediaType.IMAGE) {
                            return saveImageToAlbum(sourceFile, context);
                        } else if (type == MediaType.VIDEO) {
                            return saveVideoToAlbum(sourceFile, context);
                        } else {
                            throw new InvalidParameterException("not support file type:" + type);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(callback);
    }

    // The download target is fixed before downloading: the file name guessed from the URL, or the
    // current millisecond time when none is guessed, placed in Pictures for IMAGE or Movies for
    // VIDEO.
    private static void saveRemoteFileToAlbum(final Context context,
                                              final String url,
                                              final @MediaType int type,
                                              final DisposableObserver<File> callback) {
        Log.i(TAG, "download url:" + url);

        String fileName = URLUtil.guessFileName(url, "", "");
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }

        final File dest;
        if (type == MediaType.IMAGE) {
            File pictureDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            if (!pictureDir.exists()) {
                pictureDir.mkdirs();
            }

            dest = new File(pictureDir, fileName);
        } else if (type == MediaType.VIDEO) {
            File moviesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES);
            if (!moviesDir.exists()) {
                moviesDir.mkdirs();
            }

            dest = new File(moviesDir, fileName);
        } else {
            // An unsupported type is reported straight to callback on the caller's thread, and
            // nothing is downloaded.
            callback.onError(new InvalidParameterException("not support file type:" + type));
            return;
        }
        Log.i(TAG, "dest:" + dest.getAbsolutePath());

        // On success the downloaded file goes through saveLocalFileToAlbum, so an image already
        // saved in Pictures is copied once more under a timestamp name by saveImageToAlbum. On
        // failure the helper's errorMsg becomes a RuntimeException.
        SimpleDownloadHelper.download(url)
                .fileName(dest.getName())
                .deleteFileAlreadyExist(false)
                .saveFolder(dest.getParentFile())
                .callback(new DownloadCallback() {
                    @Override
                    public void onFinish(boolean result, File destFile, long length,
                                         String errorMsg) {
                        if (result) {
                            saveLocalFileToAlbum(context, destFile, type, callback);
                        } else {
                            Log.e(TAG, "download file failed:" + errorMsg);
                            callback.onError(new RuntimeException(errorMsg));
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                })
                .execute();
    }


    // Always copies the source rather than moving it, into Pictures, named by the current
    // milliseconds plus the source extension. It then inserts a media-store row pointing at the
    // copy and broadcasts a scan for it. When FileHelper yields an empty extension, the copy ends
    // in ".jpg".
    private static File saveImageToAlbum(File file, final Context context) throws Exception {
        String filePath = file.getPath();
        Log.i(TAG, "saveImageToAlbum: " + filePath);

        String suffix = FileHelper.getFileExtension(filePath);
        if (TextUtils.isEmpty(suffix)) {
            suffix = "jpg";
        }

        File photoDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        File dest = new File(photoDir, System.currentTimeMillis() + "." + suffix);

        FileHelper.copyFile(file.getPath(), dest.getPath());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dest.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));

        Log.i(TAG, "save succeed:" + dest.getAbsolutePath());

        return dest;
    }

    // Unlike images, a video is copied only when its path contains INNER_APP_FOLDER_PATH; any
    // other file is registered in place under its own path. The "mp4" fallback extension is used
    // only for the copy's name.
    private static File saveVideoToAlbum(File file, final Context context) throws IOException {
        String filePath = file.getPath();
        Log.i(TAG, "saveVideoToAlbum: " + filePath);

        String suffix = FileHelper.getFileExtension(filePath);
        if (TextUtils.isEmpty(suffix)) {
            suffix = "mp4";
        }

        /*
         * 应用私有目录下的视频先拷贝到公共视频目录
         */
        if (filePath.contains(INNER_APP_FOLDER_PATH)) {
            File videoDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES);
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }

            File dest = new File(videoDir, System.currentTimeMillis() + "." + suffix);
            FileHelper.copyFile(file.getPath(), dest.getPath());
            // From here on file is the copy, so the media-store row and the scan broadcast name
            // the public Movies file rather than the source.
            file = dest;
        }

        /*
         * 添加到媒体数据库
         */
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/*");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);

        /*
         * 发送广播，通知媒体库更新
         */

        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Log.i(TAG, "save succeed:" + file.getAbsolutePath());
        return file;
    }

    // Downloads url into Pictures under a ".jpg" name built from MD5Utils.to16Lower of the package
    // name plus the current time, whatever the remote format is. valueCallback, which may be null,
    // hears the result before the media-store refresh, and the refresh runs only on success.
    public static void saveNetImageIntoPhoneDCIM(String url, final ValueCallback<Boolean> valueCallback) {
        File pictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        SimpleDownloadHelper.download(url)
                .callback(new DownloadCallback() {
                    @Override
                    public void onFinish(boolean result, File destFile, long length, String errorMsg) {
                        if (valueCallback != null) {
                            valueCallback.onResult(result);
                        }
                        if (result) {
                            FileHelper.notifyPhoneRefreshMediaStore(AppContext.get(), destFile);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                })
                .fileName(MD5Utils.to16Lower(AppContext.get().getPackageName() + System.currentTimeMillis()) + ".jpg")
                .saveFolder(pictures)
                .execute();
    }

    // Returns a cold Observable, so nothing is written until it is subscribed. The bitmap is
    // encoded as PNG at quality 100 into Pictures. The emitted Boolean, delivered on the main
    // thread, is true only when the written file exists and is non-empty.
    public static Observable<Boolean> saveBitmapIntoPhoneDCIM(Bitmap bitmap) {
        return Observable.just(bitmap)
                .subscribeOn(FixedSchedulers.io())
                .observeOn(FixedSchedulers.io())
                .map(new Function<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap bitmap) throws Exception {
                        File pictures = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES);
                        File file = new File(pictures,
                                MD5Utils.to16Lower(AppContext.get().getPackageName() + System.currentTimeMillis()) + ".png");
                        BitmapUtils.writeBitmapIntoFile(bitmap, file.getPath(), 100, Bitmap.CompressFormat.PNG);
                        FileHelper.notifyPhoneRefreshMediaStore(AppContext.get(), file);
                        return file.exists() && file.length() > 0;
                    }
                })
                .subscribeOn(FixedSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
