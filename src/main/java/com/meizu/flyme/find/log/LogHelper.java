/*
 * Static shortcuts that fetch the FileLogger instance from ManagerRegistry on each call and
 * forward the text at the matching level.
 */
package com.meizu.flyme.find.log;

import com.meizu.flyme.find.manager.ManagerRegistry;

public class LogHelper {

    public static void logDebug(String log) {
        ManagerRegistry.getManager(FileLogger.class).logDebug(log);
    }

    public static void logInfo(String log) {
        ManagerRegistry.getManager(FileLogger.class).logInfo(log);
    }

    public static void logWarning(String log) {
        ManagerRegistry.getManager(FileLogger.class).logWarning(log);
    }

    public static void logError(String log) {
        ManagerRegistry.getManager(FileLogger.class).logError(log);
    }

    /**
     * Appends ", e = " and the exception message, or " null" when e is null, then logs at error
     * level, so the result also reaches logcat.
     */
    public static void logErrorWithException(String log, Exception e) {
        StringBuilder builder = new StringBuilder(log);
        builder.append(", e = ").append(e == null ? " null" : e.getMessage());
        ManagerRegistry.getManager(FileLogger.class).logError(builder.toString());
    }

    public static void logTrace(String log) {
        ManagerRegistry.getManager(FileLogger.class).logTrace(log);
    }
}
