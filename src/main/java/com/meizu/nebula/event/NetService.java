/*
 * Listens for connectivity broadcasts on EventCore's looper and sorts the active network into a
 * NetworkType. It posts event 1 with the NetworkData when availability or type differs from the
 * last posted value. The receiver is registered in start and removed in stop, so stop needs a
 * prior start. Posts are delayed 500 ms, and EventCore replaces one still pending, so a quick run
 * of broadcasts collapses into the latest state.
 */
package com.meizu.nebula.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.meizu.nebula.INebulaService;
import com.meizu.nebula.util.NebulaLogger;

public class NetService implements INebulaService {

	private BroadcastReceiver mNetworkReceiver;
	private ConnectivityManager mConnManager;
	private Handler mHandler;
	private String mTag = "NetService";
	private NetworkData mData;
	private EventCore mEventCore;
	
	NetService(EventCore eventCore) {
		mEventCore = eventCore;
		mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				processNetworkBroadcast();
			}
		};
		mConnManager = (ConnectivityManager)mEventCore.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Runs on the event thread, because the receiver is registered with a handler on that looper.
	 */
	final void processNetworkBroadcast() {
		NetworkData data = new NetworkData();
		NetworkInfo netInfo = mConnManager.getActiveNetworkInfo();
		// With no active or connected network, data keeps its defaults: unavailable, type NULL,
		// empty SSID.
		if(netInfo != null && netInfo.isConnected()) {
			data.mAvailable = true;
			int type = netInfo.getType();
			if(type == ConnectivityManager.TYPE_WIFI) {
				data.mType = NetworkType.WIFI;
				WifiManager wifiManager = (WifiManager)mEventCore.getContext().getSystemService(Context.WIFI_SERVICE);
				if(wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if(wifiInfo != null) {
						data.mWifiSSID = wifiInfo.getSSID();
					}
				}				
			} 
			else if(type == ConnectivityManager.TYPE_BLUETOOTH) {
				data.mType = NetworkType.BLUETOOTH;
			} 
			
			else if(type == 9){
				data.mType = NetworkType.OTHER_WIRED_FAST;
			} else if(type == ConnectivityManager.TYPE_MOBILE) {
				switch(netInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case 7: //1xRTT
				case 11: //iDen
					data.mType = NetworkType.WIRELESS_2G;
					break;
					
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD: //ehrpd
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					data.mType = NetworkType.WIRELESS_3G;
					break;
					
				case 13: //LTE
					data.mType = NetworkType.WIRELESS_4G;
					break;
					
				// The default label sits with NETWORK_TYPE_UNKNOWN, so any subtype not listed
				// above counts as OTHER_WIRELESS_FAST.
				default:
				case TelephonyManager.NETWORK_TYPE_UNKNOWN: //unknown
					data.mType = NetworkType.OTHER_WIRELESS_FAST;
					break;
				}
				
			}
			else if(type == 4 || type == 5 || type == 6) {
				data.mType = NetworkType.OTHER_WIRED_FAST;
			}
			else if(type == 3 || type == 2 || type == 8) {
				data.mType = NetworkType.OTHER_WIRELESS_LOW;
			} else {
				data.mType = NetworkType.UNKNOWN;
			}
		}		
		
		// mData starts null and stop clears it, so the first broadcast after each start always
		// posts.
		if(!data.equals(mData)) {
			mData = data;
			mEventCore.post(new Event(1).setData(mData).setDelay(500L));
		}
	}

	@Override
	public void start() {
		NebulaLogger.d(mTag, "[start]");
		mHandler = new Handler(mEventCore.getLooper());
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Either action triggers a full re-read of the active network; the intent's extras are not
		// used.
		localIntentFilter.addAction("android.intent.action.ANY_DATA_STATE");
		// The null permission and mHandler make onReceive run on the event looper, not the main
		// thread.
		mEventCore.getContext().registerReceiver(mNetworkReceiver, localIntentFilter, null, mHandler);
	}

	@Override
	public void stop() {
		NebulaLogger.d(mTag, "[stop]");
		mData = null;
		mEventCore.getContext().unregisterReceiver(mNetworkReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}

	public class NetworkData {

		boolean mAvailable;
		NetworkType mType;
		String mWifiSSID;
		
		public NetworkData() {
			mAvailable = false;
			mType = NetworkType.NULL;
			mWifiSSID = "";
		}

		public boolean isAvailable() {
			return mAvailable;
		}

		public NetworkType getType() {
			return mType;
		}

		public String getWifiSSID() {
			return mWifiSSID;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean ret = false;
			if(o !=null && o instanceof NetworkData) {
				NetworkData d = (NetworkData)o;
				if(d.mAvailable == mAvailable && d.mType == mType) {
					ret = true;
				}
			}
			return ret;
		}

		@Override
		public String toString() {
			return "NetworkData{" +
			      "mAvailable=" + mAvailable +
			      ", mType=" + mType +
			      ", mWifiSSID='" + mWifiSSID + '\'' +
			      '}';
		 }
		
	}

	/**
	 * NULL means no connected network; UNKNOWN means a connected network that could not be
	 * classified.
	 */
	public enum NetworkType {

		NULL,
		UNKNOWN,
		BLUETOOTH,
		OTHER_WIRELESS_LOW,
		WIRELESS_2G,
		WIRELESS_3G,
		WIRELESS_4G,
		OTHER_WIRELESS_FAST,
		OTHER_WIRED_FAST,
		WIFI
		
	}
	
}
