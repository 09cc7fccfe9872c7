/*
 * Watches a bound device's first-page messages from FindPhoneApi and broadcasts each newly seen
 * one locally. The manager's polls call update, which fetches records and compares them by time
 * against the kept list; isPending always returns true, so the observer stays registered until
 * finishAll clears it.
 */
package com.meizu.flyme.find.pushmonitor;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.DeviceRecord;
import com.meizu.flyme.find.push.AppPushReceiver;
import com.meizu.flyme.find.util.FindPhoneApi;

import java.util.List;

public class MessageObserver implements PushObserver {
	private BoundDeviceInfo deviceInfo;

	private Context context;

	private boolean syncing = false;

	private List<DeviceRecord> messages;

	public MessageObserver(Context context, BoundDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		this.context = context;
	}

	@Override
	public void update() {
		if (!syncing) {
			if (deviceInfo == null) {
				return;
			}
			syncing = true;
			List<DeviceRecord> records = FindPhoneApi.listFirstMessages(
					context, DeviceBaseInfo.fromBoundDevice(deviceInfo),
					deviceInfo.getCtFlags());
			syncing = false;
			if (records != null && !records.isEmpty()) {
				// The first non-empty result seeds the list, so on that poll every record matches
				// itself and nothing is dispatched; only later records with a new time are
				// broadcast.
				if (messages == null) {
					messages = records;
				}
				for (DeviceRecord message : records) {
					boolean isUnread = false;
					for (DeviceRecord unreadMessage : messages) {
						// Matching is by time alone: a record whose time equals any kept record is
						// treated as already known.
						if (unreadMessage.time == message.time) {
							isUnread = true;
						}
					}
					if (!isUnread) {
						dispatchMessage(message);
					}
				}
			}
		}
	}

	@Override
	public boolean isPending() {
		return true;
	}

	@Override
	public void finish() {
	}

	public void dispatchMessage(Object object) {
		if (!AppPushReceiver.isMeizuDevice()) {
			Log.d("ChattingObserver", "new message receiver");
			DeviceRecord record = (DeviceRecord) object;
			// Adding the record here keeps it from being broadcast again on the next poll.
			messages.add(record);
			Intent intent = new Intent("com.meizu.flyme.find.sendmessage");
			intent.putExtra("opId", record.opId);
			intent.putExtra("status", record.status);
			intent.putExtra("content", record.content);
			intent.putExtra("time", record.time);
			LocalBroadcastManager.getInstance(context)
					.sendBroadcast(intent);
		}
	}
}
