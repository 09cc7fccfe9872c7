/*
 * Owns one selector and one thread that runs a ReactorCoreTask. Other threads hand work to that
 * thread through a locked task list and wake the selector so the work is noticed. start must
 * succeed before exec accepts tasks. The do methods turn selector events into channel state
 * changes or callback calls.
 */
package com.meizu.nebula.net;

import com.meizu.nebula.net.Channel.State;
import com.meizu.nebula.util.NebulaLogger;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class Reactor
{
	String mTag = "Reactor";

	boolean mRunning;
	Thread mThread;
	Runnable mCoreTask;
	protected Selector mSelector;

	final ArrayList<Runnable> mTaskList;

	public Reactor()
	{
		mCoreTask = new ReactorCoreTask(this);
		mTaskList = new ArrayList<Runnable>();
		mThread = new Thread(mCoreTask);
	}

	/**
	 * If finishConnect returns false, the channel stays CONNECTING until a later event. An
	 * exception moves it to DISCONNECTED.
	 */
	final void doConnect(Channel c)
	{
		try {
			if (((SocketChannel) c.getChannel()).finishConnect()) {
				c.setState(State.CONNECTED, true);
			}

		} catch (Exception e) {
			NebulaLogger.trace(mTag, e);
			c.setState(State.DISCONNECTED, true);
		}
	}

	final void doReadable(Channel c)
	{
		if (null != c.mCallback) {
			c.mCallback.onReadable(c);
		}
	}

	final void doWritable(Channel c)
	{
		if (null != c.mCallback) {
			c.mCallback.onWritable(c);
		}
	}

	/**
	 * If the selector fails to open, the flag stays false, no thread starts and false is returned.
	 * A call while running just returns true.
	 */
	public boolean start()
	{
		if (mRunning == false) {
			NebulaLogger.d(mTag, "[start]");
			try {
				mSelector = Selector.open();
				mRunning = true;
				mThread.start();
			} catch (IOException e) {
				NebulaLogger.trace(mTag, e);
			}
		}

		return mRunning;
	}

	public void stop()
	{
		if (mRunning == true) {
			NebulaLogger.d(mTag, "[stop]");
			mRunning = false;
			mSelector.wakeup();
		}
	}

	/**
	 * Returns false and drops the task when the reactor is not running. The lock is needed because
	 * the list is shared with the reactor thread.
	 */
	public boolean exec(Runnable r)
	{
		boolean ret = false;
		if (mRunning) {
			synchronized (mTaskList) {
				mTaskList.add(r);
			}
			mSelector.wakeup();
			ret = true;
		}

		return ret;
	}

	/**
	 * Channel.setState compares the caller's thread id with this value to decide whether to run a
	 * state change inline.
	 */
	public long getThreadId()
	{
		return mThread.getId();
	}
}
