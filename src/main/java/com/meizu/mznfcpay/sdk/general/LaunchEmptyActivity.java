/*
 * Activity opened for a push message: it hands the extras of its intent to the shared
 * PushDispatcher and finishes at once. A fresh launch and a relaunch delivered to onNewIntent take
 * the same path, so an instance that is already running still dispatches the new message.
 */
package com.meizu.mznfcpay.sdk.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * PUSH消息，自定义Launch类
 */
public class LaunchEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String msg = getIntent().getStringExtra("pushMsg");
        Log.d("LaunchEmptyActivity", String.format("onCreate() action:%1s, pushMsg:%2s", getIntent().getAction(), msg));
        dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String msg = intent.getStringExtra("pushMsg");
        Log.d("LaunchEmptyActivity", String.format("onNewIntent() action:%1s, pushMsg:%2s", intent.getAction(), msg));
        dispatchIntent(intent);
    }

    private void dispatchIntent(Intent intent) {
        PushDispatcher.getInstance().handlePushMsg(intent.getExtras());
        finish();
    }
}
