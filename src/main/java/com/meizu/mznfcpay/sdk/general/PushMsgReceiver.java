/*
 * Broadcast receiver that hands the extras of a launch-action broadcast to the shared
 * PushDispatcher and ignores every other action.
 */
package com.meizu.mznfcpay.sdk.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * PUSH消息，自定义广播接收处理类
 */

public class PushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.meizu.mznfcpay.action.GENERAL_SDK_LAUNCH".equals(action)) {
            final String msg = intent.getStringExtra("pushMsg");
            Log.d("PushMsgReceiver", String.format("onReceive() action:%1s, pushMsg:%2s", intent.getAction(), msg));
            // All extras go to the dispatcher, not only the "pushMsg" string that is logged.
            PushDispatcher.getInstance().handlePushMsg(intent.getExtras());
        }
    }
}
