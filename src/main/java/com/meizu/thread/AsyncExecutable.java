/*
 * Abstract entry point for running a Runnable asynchronously; get() returns whatever
 * AsyncExecImpl.getInstance() supplies.
 */
package com.meizu.thread;

public abstract class AsyncExecutable {
	public static final boolean DEBUG = true;
	public static AsyncExecutable get() {
		return AsyncExecImpl.getInstance();
	}
	public abstract AsyncTask asyncExec(Runnable run, ExecObserver observer);
	public abstract void cancelAllThread();
	public abstract int getRunningThreadCount();
}
