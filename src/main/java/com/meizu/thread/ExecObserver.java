package com.meizu.thread;

// observer for asynchronous task.
public interface ExecObserver {
	void onTimeout();
	/**
	 * Called after the runnable returns, but not if it throws.
	 */
	void onEnd();
}
