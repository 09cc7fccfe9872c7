/*
 * Returns the product serial number, fetched from the phone service over its binder interface.
 */
package com.meizu.common;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

/*
* @hide
*/

public class Device {

	public static String getDeviceSn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.getDeviceId();
		ITelephony iPhoneEx = ITelephony.Stub
				.asInterface(ServiceManager.checkService("phone"));
		// The result stays empty when the phone service is not registered or the remote call
		// throws.
		String serial = "";
		if (iPhoneEx != null) {
			try {
				serial = iPhoneEx.queryProductSeqNo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return serial;
	}

}
