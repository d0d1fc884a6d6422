package com.obvifen.commonsdk.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reports the log file that the last run left in the app's files to logcat, under the given tag
 * and title, before a new run starts writing.
 */
public class ObvifenReportLogger {
    public static void Report(Context context, String fileName, String title, String tag) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists() || file.length() == 0) {
            return;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e(tag, "cannot read " + fileName + ": " + e.getMessage());
            return;
        }
        Log.i(tag, title + ":\n" + content);
    }
}
