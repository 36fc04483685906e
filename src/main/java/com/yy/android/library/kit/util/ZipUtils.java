/*
 * Unpacks a zip archive entry by entry onto disk, creating folders as needed; an I/O error stops
 * it and leaves the files already written.
 */
package com.yy.android.library.kit.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /** Extracts every entry of the zip into the folder. */
    public static void upZipFile(File zipFile, File folder) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name, slashes included, is used as a path relative to folder.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come without a directory entry for its folder, so the parent is
                // created here too.
                out.getParentFile().mkdirs();
                // Each entry's streams close before the next entry is read.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
        }
    }
}
