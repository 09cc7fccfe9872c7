/*
 * Keeps a token-to-event map that fills only while started; stop clears the map and drops every
 * callback and message pending on the handler.
 */
package com.meizu.nebula.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class AndroidInterceptor implements InterfaceInterceptor
{
    private final Handler mHandler;
    private final HashMap<String, Integer> mTokens = new HashMap<String, Integer>();
    private boolean mRunning;

    public AndroidInterceptor(Looper looper)
    {
        mHandler = new Handler(looper);
    }

    @Override
    public void start()
    {
        mRunning = true;
    }

    @Override
    public void stop()
    {
        mRunning = false;
        // A null token removes every pending callback and message.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mTokens) {
            mTokens.clear();
        }
    }

    @Override
    public void registerToken(String token, int eventId)
    {
        // Registrations are ignored before start and after stop; registering a token again
        // replaces its event id.
        if (mRunning) {
            synchronized (mTokens) {
                mTokens.put(token, eventId);
            }
        }
    }

    @Override
    public void unregisterToken(String token)
    {
        synchronized (mTokens) {
            mTokens.remove(token);
        }
    }
}
