/*
 * Base component that submits Runnables through the AsyncExecutable it obtains at construction,
 * passing no observer, and offers debug-gated logcat helpers under a fixed tag.
 */
package com.meizu.thread.component;

import android.util.Log;

import com.meizu.thread.AsyncExecutable;
import com.meizu.thread.AsyncTask;

public class ExecBaseObject implements IExecComponent {
	protected static final boolean DEBUG = true;
	protected static final String TAG = "ExecBaseObject";
	
	private AsyncExecutable mExecHelper;
	
	public ExecBaseObject() {
		mExecHelper = AsyncExecutable.get();
	}
	
	@Override
	public AsyncTask asyncExec(Runnable run) {
		// With a null observer, no end or timeout notification reaches the caller.
		return mExecHelper.asyncExec(run, null);
	}

	protected static void logT(String s) {
		if (DEBUG) {
			Log.d(TAG, "" + s);
		}
	}
	
	protected static void logW(String s) {
		if (DEBUG) {
			Log.w(TAG, "" + s);
		}
	}
}
