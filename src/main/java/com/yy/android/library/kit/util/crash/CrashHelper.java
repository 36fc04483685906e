/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes a
 * plain-text report to a crash_logs folder in the app's external files area. The report holds the
 * package version, the fields declared on Build, the crashing thread and its stack traces. It then
 * passes the throwable to the handler that was the default before init, and ends the process.
 * Obtain the single instance through get(), and call init with a Context before any crash so the
 * report can be written.
 */
package com.yy.android.library.kit.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashHelper implements Thread.UncaughtExceptionHandler {


    /**
     * volatile so the double-checked locking in get() publishes a fully constructed instance to
     * other threads.
     */
    private static volatile CrashHelper crashHelper = null;

    private CrashHelper() {

    }


    /**
     * Held weakly so the helper does not keep the Context alive; saveCrashLog dereferences it, so
     * init must have run first.
     */
    private WeakReference<Context> context;
    /**
     * The handler that was the default when init ran, chained after the log is written so it still
     * sees every crash.
     */
    private Thread.UncaughtExceptionHandler otherExceptionHandler;

    public static CrashHelper get() {
        // The outer check avoids locking once the instance exists; the inner check under the class
        // lock stops two racing threads from each creating one.
        if (crashHelper == null) {
            synchronized (CrashHelper.class) {
                if (crashHelper == null) {
                    crashHelper = new CrashHelper();
                }
            }
        }
        return crashHelper;
    }


    public void init(Context context) {
        this.context = new WeakReference<>(context);
        // Read before replacing the default, otherwise the previous handler would be lost.
        this.otherExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Each step has its own try so a failure while writing the log still lets the previous
        // handler run.
        try {
            saveCrashLog(t, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (otherExceptionHandler != null) {
                otherExceptionHandler.uncaughtException(t, e); // 回调打开缺省异常处理器
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Ends the process even if the previous handler returned normally, so the app does not
        // keep running after the crash.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // LinkedHashMap keeps insertion order, so the version lines come first and the Build
        // fields follow in reflection order.
        Map<String, String> infos = new LinkedHashMap<String, String>();

        PackageInfo pi = context.get().getPackageManager().getPackageInfo(context.get().getPackageName(), PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            String versionName = pi.versionName == null ? "null" : pi.versionName;
            String versionCode = pi.versionCode + "";
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);
        }
        // Reflection over Build adds device and OS details, using each field name as the key and
        // its toString as the value.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            infos.put(field.getName(), field.get(null).toString());
        }
        // 写入文件
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("CRASH REPORT");
        // The same timestamp appears in the header and in the file name; underscores keep it
        // usable as a file name.
        sb.append("\r\n").append(timeStamp).append("\n\n");
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        sb.append("\n").append("THREAD NAME=").append(thread.getName()).append("\n")
                .append("THREAD ID=").append(thread.getId()).append("\n")
                .append("\n");

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the Caused by sections, and the loop then appends each
        // cause again as its own full trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();

        sb.append(writer.toString());

        String crashName = "crash_log_" + timeStamp + ".txt";
        // Writes to the first app-specific external files directory; the crash_logs subfolder is
        // created on first use.
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context.get(), null);
        File crashFolder = new File(externalFilesDirs[0].getPath() + "/crash_logs/");
        if (!crashFolder.exists()) {
            crashFolder.mkdirs();
        }

        File crashFile = new File(crashFolder, crashName);
        FileWriter fileWriter = new FileWriter(crashFile);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        bufferedWriter.write(sb.toString());
        bufferedWriter.close();
        fileWriter.close();
    }

}
