package com.meizu.thread;

// indicate that a asynchronous task.
public interface AsyncTask {
	boolean isDone();
	/**
	 * In AsyncTaskImpl this interrupts the task if it is running.
	 */
	boolean cancel();
	// wait the task 
	Object waitComplete();
}
