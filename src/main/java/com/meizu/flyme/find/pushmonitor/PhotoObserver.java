/*
 * Waits for a photo result for one device: on each poll, if the device's feedback for code 32
 * reports status 1, it fetches the first camera record and hands it to AppPushService. The
 * observer stays pending until a record is sent or finish is called, or until 30 seconds pass
 * after its first update; the running flag skips the work if update is entered while a previous
 * call is still in progress.
 */
package com.meizu.flyme.find.pushmonitor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.push.AppPushReceiver;
import com.meizu.flyme.find.push.AppPushService;
import com.meizu.flyme.find.util.FindPhoneApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍照功能的消息观察者
 * 
 */
public class PhotoObserver implements PushObserver {

	private Context context;
	private long startTime = 0;
	private String deviceId;
	private boolean running = false;
	private boolean done = false;

	public PhotoObserver(Context context, String deviceId) {
		this.context = context;
		// A null id becomes "unknown", so later equals calls on deviceId never see null.
		this.deviceId = deviceId == null ? "unknown" : deviceId;
	}

	@Override
	public void update() {
		Log.d("PhotoObserver", "update " + Thread.currentThread().getName());
		if (!running) {
			// The timeout clock starts at the first update, not at construction, so an observer
			// that is never polled stays pending.
			if (startTime == 0) {
				startTime = System.currentTimeMillis();
			}

			running = true;
			if (isPhotoAllowed()) {
				JSONObject object = fetchPhotoInfo();
				if (object != null) {
					sendPhotoResult(object);
					done = true;
				}
			}
			running = false;
		}
	}

	@Override
	public boolean isPending() {
		if (done) {
			return false;
		} else {
			if(startTime == 0){
				return true;
			}else{
				final long timeout = 30 * 1000;
				// Example: with the first update at time t, a poll at t+29 s keeps it pending,
				// while one at t+30 s makes the manager drop it.
				if (System.currentTimeMillis() - startTime < timeout) {
					return true;
				}
				return false;
			}
		}
	}

	@Override
	public void finish() {
		done = true;
	}

	private JSONObject fetchPhotoInfo() {
		// Uses the currently selected device, which may differ from deviceId; sendPhotoResult then
		// checks that the two match.
		String selectedDevice = AccountManager2.getInstance().getSelectedDevice();
		BoundDeviceInfo device = AccountManager2.getInstance().getBoundDevice(selectedDevice);
		JSONObject jsonObject = FindPhoneApi.getCameraOauth(context,
				DeviceBaseInfo.fromBoundDevice(device),
				"1");
		try {
			JSONArray array = jsonObject.getJSONArray("returnValue");
			if (!array.isNull(0)) {
				return array.getJSONObject(0);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 请求确定拍照功能是否打开。
	 */
	private boolean isPhotoAllowed() {

		BoundDeviceInfo device = AccountManager2.getInstance().getBoundDevice(
				deviceId);

		FindPhoneApi.FeedbackRecord record = FindPhoneApi.getFeedback(context, 32,
				DeviceBaseInfo.fromBoundDevice(device));

		if (record != null && record.status == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void sendPhotoResult(Object object) {
		String selectedDevice = AccountManager2.getInstance().getSelectedDevice();
		// Nothing is sent unless deviceId equals the selected device.
		if (deviceId.equals(selectedDevice)) {
			JSONObject photoObject = (JSONObject) object;
			if (photoObject.has("type")) {
				try {
					// An existing type field is overwritten with 32; a record without one is sent
					// unchanged.
					photoObject.put("type", 32);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!AppPushReceiver.isMeizuDevice()) {
				Log.d("PhotoObserver", "send start photo activity receiver");
				DeviceStateManager.getInstance().setState(32);
				Intent intent = new Intent(context, AppPushService.class);
				intent.putExtra("data", photoObject.toString());
				intent.putExtra("from", "PhotoObserver");
				context.startService(intent);
			}
		}
	}

}
