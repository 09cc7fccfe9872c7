/*
 * Acts as a static ticker: one background thread posts a message with what=26 to the shared
 * handler every 200 ms while running. init() must set the handler before the first tick is sent.
 * stop only clears the flag, so the thread ends at its next loop check.
 */
package com.meizu.flyme.find.map;

import android.os.Handler;
import android.os.Message;

public class RefreshMyLocationHelper {
	/**
	 * Volatile so the worker thread sees the flag that start and stop set from other threads.
	 */
	private static volatile boolean mIsRunning = false;
	private static Handler mHandler = null;
	private static volatile Thread mRefreshMyLocationThread = null;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	private static void broardcastMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public static Handler getHandler() {
		return mHandler;
	}

	public static void startRefreshMyLocation() {
		// A call while already running does nothing, so at most one thread is started per run.
		if (mIsRunning) {
		} else {
			mIsRunning = true;
			mRefreshMyLocationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread check lets a stop followed by a quick restart replace an older
					// thread still in its sleep; the old thread sees that the field has changed
					// and exits.
					while (mIsRunning && Thread.currentThread() == mRefreshMyLocationThread) {
						// A new Message is created for each send, since a Message that has already
						// been sent cannot be sent again.
						Message msg = new Message();
						msg.what = 26;
						broardcastMessage(msg);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});

			mRefreshMyLocationThread.start();
		}
	}

	public static void stopRefreshMyLocation() {
		mIsRunning = false;
	}

}
