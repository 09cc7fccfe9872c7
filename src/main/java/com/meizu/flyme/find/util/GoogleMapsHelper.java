/*
 * Two checks used around maps: whether a Google Play services maps call succeeds, and whether an
 * app-store intent can be built on this device.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class GoogleMapsHelper {
    /**
     * 检测google地图相关服务是否可用
     * @param context 上下文context
     * @return 是true;否false
     */
    public static boolean isGooglePlayAvailable(Context context){
		boolean googleMapsAvailable = false;
        try {
        	// Availability means only that this call returns without throwing the caught exception
        	// type; any other exception propagates.
        	com.google.android.gms.maps.e.a(context);
        	googleMapsAvailable = true;
        } catch (com.google.android.gms.common.c ce) {
            // Google Play Service 不可用
            Log.d("","Google play service not available.");
            ce.printStackTrace();
        }
        return  googleMapsAvailable;
    }

    /**
     * 判断是否安装了应用商店且系统为Flyme4或5
     * @param context 上下文
     * @param packageManager 用于查询应用商店是否安装
     * @return mStore启动意图，条件不满足时为null
     */
    public static Intent buildMStoreIntent(Context context, PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        try {
            // getPackageInfo throws NameNotFoundException when the store package is absent, and
            // the catch turns that into a null intent.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.meizu.mstore", 0);

            // The intent is returned only when the store package is installed and FlymeOsDetector
            // reports true; in every other case callers get null.
            if (null != packageInfo && FlymeOsDetector.isFlymeOs()) {
                Log.d("","this device isFlyme4or5 ");
                intent.setData(Uri.parse("mstore:http://app.vendor.example/phone/apps/package/com.example.gserverinstall"));
            } else {
                intent = null;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            intent = null;
        }
        return intent;
    }
}
