// Replacement for Tencent MTA, which no registry serves here: a small working replacement written from this
// project's calls. It keeps the report settings and captures Java crashes; nothing is uploaded.
package com.tencent.stat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One per process. With Java crash capture on, an uncaught exception on any thread reaches every callback, then the handler that was there before. */
public class StatCrashReporter {
    private static StatCrashReporter sReporter;
    private final List<StatCrashCallback> callbacks = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private boolean javaCrashOn;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (sReporter == null) sReporter = new StatCrashReporter();
        return sReporter;
    }

    public synchronized void setJavaCrashHandlerStatus(boolean on) {
        if (on == javaCrashOn) return;
        javaCrashOn = on;
        if (on) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                for (StatCrashCallback callback : callbacks) callback.onJavaCrash(thread, throwable);
                if (previous != null) previous.uncaughtException(thread, throwable);
            });
        } else {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** Nothing to capture: there is no native code here. */
    public void setJniNativeCrashStatus(boolean on) {
    }

    public void addCrashCallback(StatCrashCallback callback) {
        callbacks.add(callback);
    }
}
