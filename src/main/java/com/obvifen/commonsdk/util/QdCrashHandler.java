/*
 * Installs one shared handler as the process's default for uncaught exceptions. Each crash is
 * written as a fatal line to the SDK log file, the file is closed, and the crash then goes on to
 * the handler that was the default before init.
 */
package com.obvifen.commonsdk.util;

import android.content.Context;
import android.util.Log;

import com.obvifen.commonsdk.log.ObvifenLoggerHelper;

/**
 * Writes an uncaught exception to the SDK log, then hands it on to the handler that was there
 * before.
 */
public class QdCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = QdCrashHandler.class.getName();
    private static final QdCrashHandler instance = new QdCrashHandler();
    private Thread.UncaughtExceptionHandler previous = null;

    public static QdCrashHandler getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Without this check, a second init would store this handler as its own previous one, and
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ObvifenLoggerHelper.fatal(TAG, "crash in " + thread.getName() + ":\n" + Log.getStackTraceString(throwable));
        // Closes the file before the earlier handler runs.
        ObvifenLoggerHelper.Destroy();
        // With no earlier handler, the exception goes no further.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
