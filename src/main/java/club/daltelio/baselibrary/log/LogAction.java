/*
 * Defines five write methods, one per log level, each taking a tag and a message.
 */
package club.daltelio.baselibrary.log;

public interface LogAction {
    void writeVerbose(String tag, String msg);

    void writeDebug(String tag, String msg);

    void writeInfo(String tag, String msg);

    void writeWarn(String tag, String msg);

    void writeError(String tag, String msg);
}
