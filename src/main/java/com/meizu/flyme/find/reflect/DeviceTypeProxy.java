/*
 * Works out once which Meizu MX model the device is, by reading vendor build flags through
 * reflection. The result is cached in a lazily created singleton.
 */
package com.meizu.flyme.find.reflect;

import org.joor.Reflect;

public class DeviceTypeProxy {

	public static final int DEVICE_UNKOWN = 0;
	public static final int DEVICE_MX = 1;
	public static final int DEVICE_MX2 = 2;
	public static final int DEVICE_MX3 = 3;
	public static final int DEVICE_MX4 = 4;
	private static final String TAG = "DeviceTypeProxy";

	/** static instance */
	private static DeviceTypeProxy sInstance;
	
	/**
	 * This default is kept when neither build class loads or when no flag reads true.
	 */
	private int mDeviceType = DEVICE_UNKOWN;
	
	private DeviceTypeProxy() {
		Class<?> clazz = null;
		try{
			clazz = Class.forName("android.os.BuildExt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to android.os.Build only when BuildExt cannot be loaded.
		if (clazz == null) {
			try {
				clazz = Class.forName("android.os.Build");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (clazz != null) {
			// Flags are checked newest model first, and the first true one wins, so a build that
			// reports both IS_MX4 and IS_MX3 counts as MX4. A missing or null flag throws and is
			// skipped.
			try {//魅族4
				Boolean isMX4 = (Boolean) Reflect.on(clazz).get("IS_MX4");
				if (isMX4) {
					mDeviceType = DEVICE_MX4;
					return;
				}
			} catch(Exception e){}
			try {//魅族3
				Boolean isMX3 = (Boolean) Reflect.on(clazz).get("IS_MX3");
				if (isMX3) {
					mDeviceType = DEVICE_MX3;
					return;
				}
			} catch(Exception e){}
			try {//魅族2
				Boolean isMX2 = (Boolean) Reflect.on(clazz).get("IS_MX2");
				if (isMX2) {
					mDeviceType = DEVICE_MX2;
					return;
				}
			} catch(Exception e){}
			try {//魅族mx
				Boolean isMX = (Boolean) Reflect.on(clazz).get("IS_MX");
				if (isMX) {
					mDeviceType = DEVICE_MX;
					return;
				}
			} catch(Exception e){}
			mDeviceType = DEVICE_UNKOWN;
		}
		
	}
	
	/**
	 * The first call creates the instance and later calls reuse it, so detection runs only once.
	 */
	public static DeviceTypeProxy getInstance(){
		if (sInstance == null) {
			sInstance = new DeviceTypeProxy();
		}
		return sInstance;
	}
	
	public int getDeviceType(){
		return mDeviceType;
	}
	
}
