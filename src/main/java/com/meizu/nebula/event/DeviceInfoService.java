/*
 * Fetches the device id and serial number on EventCore's worker pool and posts each one as event 2
 * or 3. A fetch that returns an empty value is retried with a growing delay until a value arrives.
 * After each success, checkReady tries to build a user id from the values so far and posts it as
 * event 4. Static hooks, when set, replace the PhoneUtils lookups. start must run before stop,
 * because stop uses the handler that start creates.
 */
package com.meizu.nebula.event;

import android.os.Handler;
import android.text.TextUtils;

import com.meizu.flyme.util.PhoneUtils;
import com.meizu.nebula.INebulaService;
import com.meizu.nebula.util.NebulaLogger;
import com.meizu.nebula.util.Utility;

public class DeviceInfoService implements INebulaService {
	
	/**
	 * Process-wide override, read on every fetch attempt, so a hook set later takes effect on the
	 * next retry.
	 */
	static IHook sDeviceIdHook;
	static IHook sSnHook;
	private String mUid;
	String mTag = "DeviceInfoService";
	EventCore mEventCore;
	String mDevId;
	String mSn;
	Handler mCheckHandler;
	IHook mDeviceIdHook;
	IHook mSnHook;
	Event.Creator mDeviceIdCreator;
	Event.Creator mSnCreator;
	int mCheckDeviceIdCounter;
	int mCheckSnCounter;
	
	DeviceInfoService(EventCore eventCore) {
		this.mEventCore = eventCore;
		this.mDeviceIdHook = new IHook() {
			@Override
			public String get() {
				String ret = PhoneUtils.getDeviceIdentifier(mEventCore.getContext());
				NebulaLogger.d(mTag, "[get] imei = " + ret);
				return ret;
			}			
		};
		this.mSnHook = new IHook() {
			@Override
			public String get() {
				String ret = PhoneUtils.getSerialNumber(mEventCore.getContext());
				NebulaLogger.d(mTag, "[get] sn = " + ret);
				return ret;
			}			
		};
        this.mCheckDeviceIdCounter = 0;
        this.mCheckSnCounter = 0;
	}
	
	/** 
	 * 设置hook。Nebula默认从PhoneUtils中获取设备id和sn，可在工程里重新实现IHook接口替换原方式。
	 */
	public static void setDeviceIdHook(IHook hook) {
		sDeviceIdHook = hook;
	}
	
	/** 
	 * 同{@link DeviceInfoService#setDeviceIdHook(IHook)} 
	 */
	public static void setSnHook(IHook hook) {
		sSnHook = hook;
	}
	
	/**
	 * Builds mUid only while it is empty, so it is posted at most once per start. When the first
	 * Utility check is true and the second false, the device id alone is enough. Otherwise both
	 * values are needed, e.g. "A1" and "S9" give "A1_S9". Whichever creator succeeds second
	 * completes the pair.
	 */
	final void checkReady() {		
		if (TextUtils.isEmpty(mUid)) {
			if (Utility.isMeizuDevice() && !Utility.isFlymeRom()) {
				if(!TextUtils.isEmpty(mDevId)) {
					mUid = mDevId;
				}				
			} else {
				if (!TextUtils.isEmpty(mDevId) && !TextUtils.isEmpty(mSn)) {
					mUid = mDevId + "_" + mSn;
				}
			}
			if(!TextUtils.isEmpty(mUid)) {
				mEventCore.post(new Event(4).setData(mUid).setDelay(200L));			
			}
		}
	}

	@Override
	public void start() {
		NebulaLogger.d(mTag, "[start]");
		mCheckHandler = new Handler(mEventCore.getLooper());
		mDeviceIdCreator = new Event.Creator() {

			@Override
			public int getId() {
				return 2;
			}

			@Override
			public Object getData() {
				if(sDeviceIdHook != null) {
					mDevId = sDeviceIdHook.get();
				} else {
					mDevId = mDeviceIdHook.get();
				}
				if (TextUtils.isEmpty(mDevId)) {
					// The counter is never reset, so waits run 2000 ms, 4000 ms … 20000 ms for the
					// first ten failures, then 60000 ms. The retry re-posts the same creator, so
					// getData runs again on the pool.
					mCheckHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mEventCore.post(mDeviceIdCreator);
						}
						
					}, ++mCheckDeviceIdCounter // retry interval grows with each failed attempt, capped at 60s
					 >10 ? 60000L : mCheckDeviceIdCounter*2000); 
				}else {
					checkReady();
				}
				return mDevId;
			}
		};
		mSnCreator = new Event.Creator() {

			@Override
			public int getId() {
				return 3;
			}

			@Override
			public Object getData() {
				if(sSnHook != null) {
					mSn = sSnHook.get();
				} else {
					mSn = mSnHook.get();
				}
				if (TextUtils.isEmpty(mSn)) {
					mCheckHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mEventCore.post(mSnCreator);
						}
						
					}, ++mCheckSnCounter // retry interval grows with each failed attempt, capped at 60s
					 >10 ? 60000L : mCheckSnCounter*2000); 
				} else {
					checkReady();
				}
				return mSn;
			}
		};
		mEventCore.post(mDeviceIdCreator);
		mEventCore.post(mSnCreator);
		
	}

	@Override
	public void stop() {
		NebulaLogger.d(mTag, "[stop]");
		mUid = null;
		mDevId = null;
		mSn = null;
		mCheckHandler.removeCallbacksAndMessages(null);
	}
	
}
