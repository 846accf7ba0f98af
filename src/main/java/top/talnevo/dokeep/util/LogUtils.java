/*
 * Appends timestamped entries to a daily text file under DoKeep/logs on external storage.
 * getInstance reopens the shared static stream on today's file and returns one shared LogUtils. e
 * writes through that stream, so getInstance must run before e has anything to write to.
 */
package top.talnevo.dokeep.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志记录到文件中
 */
public class LogUtils {
    public static LogUtils logs;
    public static File file;
    public static FileOutputStream fos;
    public static final String FILE_PATH = "/DoKeep/logs";
    public static boolean isDebug = true;
    public static String TIRE_TAG = "1";
    public static String PHY_TAG = "2";
    public static String STATE_TAG = "3";

    /**
     * Each call closes the static fos and opens a new append stream on the day file
     * "logs/logYYYYMMDD.txt" in its place.
     */
    public static synchronized LogUtils getInstance() {
        // Calling getInstance after midnight moves writing to the new day's file.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoKeep/logs/log" + YcDateUtil.longToString(System.currentTimeMillis(), "yyyyMMdd") + ".txt";
        String parentPath = Environment.getExternalStorageDirectory().toString() + "/DoKeep/logs";
        File parent = new File(parentPath);
        try {
            if (!parent.exists()) {
                parent.mkdirs();
            }
            file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If close throws, fos is not replaced and still points at the old stream.
            if (fos != null) fos.close();
            fos = new FileOutputStream(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (logs == null) {
            logs = new LogUtils();
        }
        return logs;
    }

    public void e(String log) {
        // With isDebug false, or with no stream open, e does nothing.
        if(!isDebug) {
            return;
        }
        if (fos == null) {
            return;
        }
        try {
            // Each entry is "HH:mm:ss.SSS", two spaces, the message and a blank line, encoded in
            // the platform charset and flushed at once.
            String msg = YcDateUtil.longToString(System.currentTimeMillis(), "HH:mm:ss.SSS") + "  "+ log + "\n\n";
            fos.write(msg.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
