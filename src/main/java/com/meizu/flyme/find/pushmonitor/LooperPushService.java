/*
 * Polls PushObserverManager every five seconds on its worker thread while
 * AppPushReceiver.isMeizuDevice() is false, then finishes all observers and stops.
 */
package com.meizu.flyme.find.pushmonitor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.find.push.AppPushReceiver;

public class LooperPushService extends IntentService{
	private static String SERVICE_NAME = "LooperPushService";
	
	public LooperPushService() {
		this(SERVICE_NAME);
	}

	public static void start(Context context) {
		if (!AppPushReceiver.isMeizuDevice()) {
			context.startService(new Intent(context,LooperPushService.class));
		}
	}

	private LooperPushService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// An interrupt during the sleep is only printed, so the loop ends solely when
		// isMeizuDevice turns true.
		while (!AppPushReceiver.isMeizuDevice()) {
			PushObserverManager.getInstance().pollObservers();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		PushObserverManager.getInstance().finishAll();
		stopSelf();
	}
}
