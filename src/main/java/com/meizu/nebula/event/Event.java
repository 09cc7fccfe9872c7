/*
 * Event carries an integer id, a data or error payload and a dispatch delay used by EventCore.
 * Creator lets EventCore compute the payload on its thread pool. The static id-to-name table only
 * affects toString.
 */
package com.meizu.nebula.event;

import org.json.JSONException;

import java.util.HashMap;

public class Event {

	private int mId;
	private Object mData;
	private long mDelay;
	private boolean mError;
	private static HashMap<Integer,String> sEventStr = new HashMap<Integer,String>();
	
	static {
		sEventStr.put(1, "NETWORK_CHANGED");
		sEventStr.put(2, "DEVICE_ID_GOT");
		sEventStr.put(3, "SN_GOT");
		sEventStr.put(4, "USER_ID_GOT");
		sEventStr.put(5, "REDIRECT_REQUEST");
		sEventStr.put(6, "REDIRECT_RESULT");
		sEventStr.put(7, "REDIRECT_MD5_DAA_CHANGED");
		sEventStr.put(8, "REDIRECT_KA_CHANGED");
		sEventStr.put(9, "REDIRECT_HOSTLIST_CHANGED");
		sEventStr.put(10, "RACE_SELECTHOP_CHANGED");
		sEventStr.put(11, "CONTROL_CLIENT");
		sEventStr.put(12, "AUTH_CHANGED");
	}
	
	public static void registerEventIdString(int id, String str) {
		sEventStr.put(id, str);
		
	}
	
	/**
	 * Falls back to the number itself, so an unregistered id 42 prints as "42".
	 */
	private String getEventIdString(int id) {
		String ret = String.valueOf(id);
		if (sEventStr.containsKey(id)) {
			ret = sEventStr.get(id);
		}
		return ret;
	}
	
	public Event(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
	public Event setData(Object obj) {
		mData = obj;
		mError = false;
		return this;
	}
	
	 /**
	  * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
	  * assignment, not here.
	  */
	 @SuppressWarnings("unchecked")
	public <T> T getData() {
		 
		 return (T)mData;
	 }

	public long getDelay() {
		return mDelay;
	}

	public Event setDelay(long delay) {
		mDelay = delay;
		return this;
	}
	
	public boolean isError() {
		return mError;
	}
	
	/**
	 * Used by EventCore when Creator.getData throws; the Throwable becomes the data, and a later
	 * setData would clear the flag again.
	 */
	Event setError(Object obj) {
		mData = obj;
		mError = true;
		return this;
	}
	
	@Override
	public String toString() {
		return "Event{" +
		      "mId=" + getEventIdString(mId) +
		      ", mData=" + mData +
		      ", mDelay=" + mDelay +
		      ", mError=" + mError +
		      '}';
	 }

	public static abstract class Creator {

		public abstract int getId();
		public abstract Object getData() throws JSONException;
		public long getDelay() {
			return 0L;
		}

	}
}
