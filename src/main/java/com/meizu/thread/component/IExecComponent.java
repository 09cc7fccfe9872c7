/*
 * Contract for components that run a Runnable asynchronously and return a task handle.
 */
package com.meizu.thread.component;

import com.meizu.thread.AsyncTask;

public interface IExecComponent {
	AsyncTask asyncExec(Runnable run);
}
