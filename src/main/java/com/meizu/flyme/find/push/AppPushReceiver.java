/*
 * Receives push SDK callbacks. Each message payload is forwarded to AppPushService unless c.a
 * returns true for it. A static flag records whether registration has produced a push id. Most of
 * the other callbacks only log or do nothing.
 */
package com.meizu.flyme.find.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.flyme.find.PhoneLocationApplication;
import com.meizu.update.c_2;
import com.meizu.update.component.c;

public class AppPushReceiver extends MzPushMessageReceiver {

    /**
     * Process-wide flag that is set to true once a push id arrives and is never reset by this
     * class; a new process starts again at false.
     */
    private static boolean registered = false;

    @Override
    public void onMessage(Context paramContext, String paramString) {
        // messages not taken by the update component go to AppPushService
        Log.d("AppPushReceiver", "receive push data =" + paramString);
        if (!c.a(paramContext, paramString)) {
            Log.d("AppPushReceiver", "start push service");
            // The extras keys data and from are the ones AppPushService reads: it logs from and
            // parses data as JSON.
            Intent service = new Intent(paramContext, AppPushService.class);
            service.putExtra("data", paramString);
            service.putExtra("from", "AppPushReceiver");
            paramContext.startService(service);
        }
    }

    @Override
    public void onRegister(Context paramContext, String paramString) {
    }

    @Override
    public void onUnRegister(Context paramContext, boolean paramBoolean) {
        Log.d("AppPushReceiver", "onUnRegister");
    }

    @Override
    public void onPushStatus(Context paramContext, PushSwitchStatus paramPushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context paramContext, RegisterStatus paramRegisterStatus) {
        // A null status, or a status without a push id, leaves the registered flag unchanged.
        if (paramRegisterStatus != null && !TextUtils.isEmpty(paramRegisterStatus.getPushId())) {
            Log.d("AppPushReceiver", "onRegisterStatus, the pushId = " + paramRegisterStatus.getPushId());
            registered = true;
            // c_2.a runs with the context only after a push id has been seen.
            c_2.a(paramContext);

        } else {
            Log.d("AppPushReceiver", "onRegisterStatus, the pushId = null");
        }

    }

    @Override
    public void onUnRegisterStatus(Context paramContext, UnRegisterStatus paramUnRegisterStatus) {
        Log.d("AppPushReceiver", "onUnRegisterStatus");
    }

    @Override
    public void onSubTagsStatus(Context paramContext, SubTagsStatus paramSubTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context paramContext, SubAliasStatus paramSubAliasStatus) {
    }

    /**
     * Delegates to the push SDK utility with the application context, so callers need no context
     * of their own.
     */
    public static boolean isMeizuDevice() {
        return MzSystemUtils.isBrandMeizu(PhoneLocationApplication.getAppContext());
    }

    /**
     * Reports only whether onRegisterStatus has seen a push id in this process; unregistering does
     * not clear it.
     */
    public static boolean isRegistered() {
        return registered;
    }
}
