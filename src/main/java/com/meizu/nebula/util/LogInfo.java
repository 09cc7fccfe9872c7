/*
 * Holds one log entry, with the thread id captured when the entry is created. run prints the entry
 * to logcat under NebulaLog when its level passes the console level, then hands it to the hook if
 * one is set.
 */
package com.meizu.nebula.util;

import android.util.Log;

import com.meizu.nebula.common.ILog;

/** One queued NebulaLogger entry: printed when its level reaches the console level, always passed to the hook. */
class LogInfo implements Runnable
{
    private final ILog.Level mLevel;
    private final String mTag;
    private final String mMsg;
    private final long mThreadId;

    LogInfo(ILog.Level level, String tag, String msg, long threadId)
    {
        mLevel = level;
        mTag = tag;
        mMsg = msg;
        mThreadId = threadId;
    }

    @Override
    public void run()
    {
        // Example: with the console at INFO (2), WARN (3) prints and DEBUG (1) does not; NULL
        // entries never print.
        if (mLevel != ILog.Level.NULL && mLevel.getLevel() >= NebulaLogger.sConsoleLevel.getLevel()) {
            String text = " threadid = " + mThreadId + " [" + mTag + "] " + mMsg;
            switch (mLevel) {
                case ERROR:
                    Log.e("NebulaLog", text);
                    break;
                case WARN:
                    Log.w("NebulaLog", text);
                    break;
                case INFO:
                    Log.i("NebulaLog", text);
                    break;
                default:
                    Log.d("NebulaLog", text);
                    break;
            }
        }
        // The hook gets the raw message without the thread prefix, even when the console skipped
        // the entry.
        if (NebulaLogger.sHook != null) {
            NebulaLogger.sHook.log(mLevel, mTag, mThreadId, mMsg);
        }
    }
}
