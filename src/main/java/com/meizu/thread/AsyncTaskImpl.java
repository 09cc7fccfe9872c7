/*
 * Wraps a Runnable in a FutureTask whose callable is this object. When the future runs, it
 * executes the Runnable, tells the cleaner the task finished, and then calls the observer's onEnd.
 * A timeout callback cancels the future with interruption and reports onTimeout to the observer.
 * waitComplete blocks on the future and returns null if the wait is interrupted, the run fails or
 * the task is cancelled.
 */
package com.meizu.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class AsyncTaskImpl implements AsyncTask, Callable<Boolean>, TimeoutManager.TimeoutObserver {
	interface TaskCleaner {
		void onTaskFinish(AsyncTaskImpl task);
	}
	private final Runnable mRunnable;
	private final ExecObserver mObserver;
	private final FutureTask<Boolean> mTask;
	private final TaskCleaner mCleaner;
	
	protected AsyncTaskImpl(Runnable run, ExecObserver observer, TaskCleaner cleaner) {
		mRunnable = run;
		mObserver = observer;
		// The future calls back into call(), so whoever runs getFutureTask() is what drives the
		// Runnable.
		mTask = new FutureTask<Boolean>(this);
		mCleaner = cleaner;
	}

	@Override
	public Boolean call() throws Exception {
		// If the Runnable throws, the next two steps are skipped, so neither the cleaner nor onEnd
		// is told.
		mRunnable.run();
		clearTask();
		notifyEnd();
		return true;
	}
	
	public FutureTask<Boolean> getFutureTask() {
		return mTask;
	}
	
	private void clearTask() {
		if (mCleaner != null) {
			mCleaner.onTaskFinish(this);
		}
	}
	
	private void notifyEnd() {
		if (mObserver != null) {
			mObserver.onEnd();
		}
	}
	
	private void notifyTimeout() {
		cancel();
		if (mObserver != null) {
			mObserver.onTimeout();
		}
	}
	
	public boolean isDone() {
		return mTask.isDone();
	}
	
	public boolean cancel() {
		return mTask.cancel(true);
	}
	
	/**
	 * True only when an observer is set, since the observer is the only receiver of onTimeout.
	 */
	public boolean isTimeoutEnable() {
		return mObserver != null;
	}
	
	public Object waitComplete() {
		try {
			return mTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (CancellationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onTimeout() {
		notifyTimeout();
	}
}
