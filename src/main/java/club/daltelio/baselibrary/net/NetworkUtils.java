/*
 * Closes a Closeable and only prints any failure, so cleanup code can pass null or a broken stream
 * without another try block.
 */
package club.daltelio.baselibrary.net;

import java.io.Closeable;

public class NetworkUtils {

    /** Closes quietly; null is allowed. */
    public static void closeableClose(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
