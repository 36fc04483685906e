/*
 * Converts between Base64 text and files: raw bytes are written from or read into Base64, and
 * images are scaled and re-encoded as JPEG in either direction. Each method catches its own I/O or
 * decode failures, prints the stack trace and reports failure by returning false or null. Methods
 * that write a file then ask FileHelper to refresh the media store so the new file can be found.
 */
package com.yy.android.library.kit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * base64帮助类
 */
public class Base64Helper {
    /**
     * 将数据写入指定路径（含文件名）
     * 写入成功后通知MediaStore更新数据库，否则在相册等位置无法找到新文件
     * @param base64Code
     * @param targetPath
     * @return 成功返回true，失败返回false
     */
    public static boolean base64DecodeToFile(Context context, String base64Code, String targetPath) {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        boolean isSuccess = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetPath);
            out.write(buffer);
            // Closing here and again in finally has no further effect on a FileOutputStream; the
            // finally close covers a failed write.
            out.close();
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The media store refresh runs only after all bytes were written.
        if(isSuccess) {
            FileHelper.notifyPhoneRefreshMediaStore(context, new File(targetPath));
        }
        return isSuccess;
    }

    public static String fileDecodeToBase64(File dataFile) {
        String data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(dataFile);
            // available() sizes the buffer and only the count actually read is encoded; an empty
            // file gives a zero-length buffer, read returns 0 and the result is an empty string,
            // while any exception leaves null.
            byte[] buffer = new byte[in.available()];
            int length = in.read(buffer);
            data = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 将图片文件压缩成RGB内存格式，再直接转换成base64字符串格式
     * @param file
     * @return
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String imageFileDecodeToBase64(File file, int width, int height) {
        // The file is first scaled to the requested size in RGB_565; a null bitmap returns null
        // before any stream is opened.
        Bitmap bm = BitmapUtils.compressFromFile(file.getPath(), width, height, Bitmap.Config.RGB_565);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        String data = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            baos.flush();
            baos.close();
            // Produces a data URI of unwrapped Base64 over the quality-80 JPEG; toByteArray still
            // works after closing a ByteArrayOutputStream.
            data = "data:image/jpg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(baos != null) {
                    baos.flush();
                }
                if(baos != null) {
                    baos.close();
                }
                // The bitmap is recycled on success and on failure, so only the string leaves this
                // method.
                bm.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static boolean base64ToImageFile(Context context, String base64, File saveFile) {
        if (TextUtils.isEmpty(base64)) {
            return false;
        }
        // For a data URI such as "data:image/png;base64,AAAA" only the text after the first comma,
        // "AAAA", is decoded; plain Base64 passes through unchanged.
        if (base64.contains(",") && base64.startsWith("data:")) {
            base64 = base64.split(",")[1];
        }
        byte[] data = null;
        try {
            data = Base64.decode(base64, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return false;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return false;
        }
        // Success is judged by whether the file exists after the quality-100 JPEG write, not by a
        // status from the write itself.
        BitmapUtils.writeBitmapIntoFile(bitmap, saveFile.getPath(), 100, Bitmap.CompressFormat.JPEG);
        FileHelper.notifyPhoneRefreshMediaStore(context, saveFile);
        return saveFile.exists();
    }

}
