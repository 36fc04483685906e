/*
 * Hashes text as UTF-8 bytes, or a file streamed in 8 KB blocks, and shortens the hex through
 * hex16; any failure gives "".
 */
package com.yy.android.library.kit.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as 16 lower-case hex characters: the middle of the 32-character digest.
 */
public class MD5Utils {

    public static String to16Lower(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return hex16(md5.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String fileMD5to16Lower(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) md5.update(buffer, 0, n);
            return hex16(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex16(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        // %02x pads each byte to two digits, and a negative byte prints as its unsigned value, so
        // -1 gives ff.
        for (byte b : digest) sb.append(String.format("%02x", b));
        // The 16-byte digest makes 32 hex characters; 8 to 24 keeps bytes 4 through 11.
        return sb.substring(8, 24);
    }
}
