/*
 * Schedules one-shot timeout callbacks on a single-thread scheduler and keeps a synchronized map
 * from each observer to its pending future. startTimeout schedules a callable that, unless its
 * thread is interrupted, calls the observer's onTimeout and then removes the map entry. cancel
 * cancels the stored future with interruption and removes the entry. Starting again for the same
 * observer overwrites its stored future, so cancel reaches only the latest one.
 */
package com.meizu.thread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class TimeoutManager {
	interface TimeoutObserver {
		void onTimeout();
	}
	private static final String TAG = "TimeoutManager";
	private static final boolean DEBUG = true;
	private ScheduledExecutorService mExecutor;
	private Map<TimeoutObserver, ScheduledFuture<?>> mOperations;
	public TimeoutManager() {
		mExecutor = Executors.newScheduledThreadPool(1);
		mOperations = Collections.synchronizedMap(new HashMap<TimeoutObserver, ScheduledFuture<?>>());
	}
	
	/**
	 * The timeout is in milliseconds; for example, 5000 fires the callback about five seconds
	 * later.
	 */
	public void startTimeout(TimeoutObserver target, int timeout) {
		ScheduledFuture<?> future = mExecutor.schedule(new PrivateCallable(target), timeout, TimeUnit.MILLISECONDS);
		mOperations.put(target, future);
		logT("add timeout, s = " + mOperations.size());
	}
	
	public void cancel(TimeoutObserver target) {
		ScheduledFuture<?> future = mOperations.get(target);
		if (future != null) {
			boolean ret = future.cancel(true);
			logT("cancel timeout task result = " + ret);
		} else {
			logW("cancel cant find target = " + target);
		}
		// Removal runs even when no future was found, which only logs a warning.
		clearTask(target);
	}
	
	private static void logT(String s) {
		if (DEBUG) {
			System.out.println(TAG + " : " + s);
		}
	}
	private static void logW(String s) {
		if (DEBUG) {
			System.out.println(TAG + " : " + s);
		}
	}
	
	private void clearTask(TimeoutObserver target) {
		ScheduledFuture<?> future = mOperations.remove(target);
		if (future == null) {
			logW("remove task cant find = " + target);
		}
		logT("rem timeout, s = " + mOperations.size());
	}
	
	private class PrivateCallable implements Callable<Boolean> {
		private TimeoutObserver mObserver;
		public PrivateCallable(TimeoutObserver observer) {
			mObserver = observer;
		}
		
		@Override
		public Boolean call() throws Exception {
			// A cancel(true) that lands after this callable starts interrupts the thread, and this
			// check then skips onTimeout and the removal.
			if (!Thread.currentThread().isInterrupted()) {
				mObserver.onTimeout();
				TimeoutManager.this.clearTask(mObserver);
			}
			return true;
		}
		
	}
}
