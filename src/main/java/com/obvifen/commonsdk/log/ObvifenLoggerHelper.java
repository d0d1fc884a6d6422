/*
 * Mirrors each log line to logcat and, while a writer is open, to a file in the app's files
 * directory. Initial closes any earlier writer and opens the file anew. Destroy closes it.
 * Initial, Destroy and write all lock the class, so lines from several threads never interleave
 * and a write cannot overlap a close. Before Initial, after Destroy, or when opening failed, lines
 * reach logcat only.
 */
package com.obvifen.commonsdk.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The common SDK's log: each line goes to logcat and, between Initial and Destroy, to a file in
 * the app's files. The file is read back at the next start by ObvifenReportLogger.
 */
public class ObvifenLoggerHelper {
    public static final String LOG_FILE = "last_comsdk.log";
    /**
     * Null whenever no file is open. write checks this and then skips the file.
     */
    private static Writer writer = null;

    public static synchronized void Initial(Context context) {
        // Closes the writer of an earlier Initial, so a second call does not leave the first file
        // handle open.
        Destroy();
        try {
            // false truncates the file. Lines of the previous run are gone once this runs, so
            // reading them must come first.
            writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), false);
        } catch (IOException e) {
            Log.e(ObvifenLoggerHelper.class.getName(), "cannot open the log file: " + e.getMessage());
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void fatal(String tag, String msg) {
        Log.wtf(tag, msg);
        write("F", tag, msg);
    }

    public static synchronized void Destroy() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (writer == null) {
            return;
        }
        try {
            // Locale.US keeps the digits and separators of the timestamp the same in every device
            // locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            // Each line is flushed, so it is already in the file if the process dies before
            // Destroy.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
