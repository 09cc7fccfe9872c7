/*
 * Queues log calls onto a Handler bound to the Looper given to init, so each entry is handled on
 * that looper's thread instead of the caller's. Before init, and after destroy, every method
 * except logcat drops its message. logcat still writes to the system log at once. Each posted item
 * records the calling thread's id, because the work later runs on another thread. trace reads the
 * static console level and hook only when its posted work runs, so later changes to them still
 * affect entries that are already queued.
 */
package com.meizu.nebula.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meizu.nebula.common.ILog;

public class NebulaLogger {
    
    private static Handler sHandler;
    static ILog sHook;
    static ILog.Level sConsoleLevel = ILog.Level.DEBUG;
    /**
     * Gates all posting: init sets it once and destroy clears it.
     */
    private static boolean sInitialized = false;
    
    /**
     * A second init while initialized keeps the first Handler and ignores the new looper; after
     * destroy, init builds a fresh Handler.
     */
    public static void init(Looper loop) {
        if (!sInitialized) {
            sHandler = new Handler(loop);
            sInitialized = true;
        }
    }
    
    public static void destroy() {
        if (sInitialized) {
            sInitialized = false;
            // A null token removes every pending callback and message on this handler, so queued
            // log entries not yet handled are discarded.
            sHandler.removeCallbacksAndMessages(null);
        }
    }
    
    public static void setHook(ILog hook) {
        sHook = hook;
    }
    
    public static void setLevel(ILog.Level l) {
        sConsoleLevel = l;
    }
    
    public static void d(String tag, String msg) {
        if (sInitialized) {
            sHandler.post(new LogInfo(ILog.Level.DEBUG,
                    tag, msg, Thread.currentThread().getId()));
        }
    }
    
    public static void i(String tag, String msg) {
        if (sInitialized) {
            sHandler.post(new LogInfo(ILog.Level.INFO,
                    tag, msg, Thread.currentThread().getId()));
        }
    }
    
    public static void w(String tag, String msg) {
        if (sInitialized) {
            sHandler.post(new LogInfo(ILog.Level.WARN,
                    tag, msg, Thread.currentThread().getId()));
        }
    }
    
    public static void e(String tag, String msg) {
        if (sInitialized) {
            sHandler.post(new LogInfo(ILog.Level.ERROR,
                    tag, msg, Thread.currentThread().getId()));
        }
    }
    
    public static void trace(final String tag, final Throwable throwable) {
        if (sInitialized) {
            // Captured here on the caller's thread; read inside run, it would give the looper
            // thread's id instead.
            final long threadId = Thread.currentThread().getId();
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Writes to the system log only when the console level's getLevel value is at
                    // least ERROR's. Only the throwable's message is written, not its stack trace.
                    if (sConsoleLevel.getLevel() >= ILog.Level.ERROR.getLevel()) {
                        Log.e("NebulaLog", " threadid = " + threadId + " [" + tag + "] " + throwable.getMessage());
                    }
                    if (sHook != null) {
                        sHook.error(tag, threadId, throwable);
                    }
                }
            });
        }
    }
    
    public static void logcat(String tag, String msg) {
        // Writes through Log.e synchronously whether or not init ran, then also queues a
        // NULL-level entry when initialized.
        Log.e(tag, msg);
        if (sInitialized) {
            sHandler.post(new LogInfo(ILog.Level.NULL,
                    tag, msg, Thread.currentThread().getId()));
        }
    }
    
}
