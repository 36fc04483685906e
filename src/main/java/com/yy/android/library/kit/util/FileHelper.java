package com.yy.android.library.kit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /** Lets the gallery see a file written to shared storage. */
    public static void notifyPhoneRefreshMediaStore(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** The extension without the dot ("png"), or "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void copyFile(String src, String dest) throws IOException {
        File destFile = new File(dest);
        if (destFile.getParentFile() != null) destFile.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /** The last path segment of the url, without its query. */
    public static String getFileNameFromUrl(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path == null ? "" : path;
    }

    public static File getAppFilesFolder(Context context) {
        return context.getFilesDir();
    }

    /** {@link #getAppFilesFolder} with a trailing separator. */
    public static String getAppFilesFolderPath(Context context) {
        return getAppFilesFolder(context).getPath() + File.separator;
    }

    public static File getAppCacheFolder(Context context) {
        return context.getCacheDir();
    }

    /** Deletes what the folder holds, and the folder itself when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFolderFile(child.getPath(), true);
        }
        if (deleteThisPath || !file.isDirectory()) file.delete();
    }
}
