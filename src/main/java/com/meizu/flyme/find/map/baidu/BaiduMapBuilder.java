/*
 * Holds the one Baidu BMapManager for the process. createBMapManager builds and initialises it
 * once, startMapManager and stopMapManager toggle it, and destroyBMapManager releases it and
 * clears the field so a later create builds a fresh one. getMapManager throws until create has
 * run.
 */
package com.meizu.flyme.find.map.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BaiduMapBuilder {
    private static final String TAG = "BaiduMapBuildManager";
    private static BaiduMapBuilder sInstance;
    private BMapManager mBMapMan;

    private BaiduMapBuilder() {
    }

    public static BaiduMapBuilder getInstance() {
        // Creates the instance on first use; later calls return the same object.
        if (sInstance == null) {
            sInstance = new BaiduMapBuilder();
        }
        return sInstance;
    }

    public BMapManager getMapManager() {
        if (mBMapMan == null) {
            throw new RuntimeException("must to invoke createBMapManager before getMapManager!!!");
        }
        return mBMapMan;
    }

    public void createBMapManager(Context context) {
        if (mBMapMan == null) {
            // Using the application context keeps the long-lived manager from holding the activity
            // that asked for it.
            mBMapMan = new BMapManager(context.getApplicationContext());
            mBMapMan.init(new MKGeneralListener() {
                @Override
                public void onGetNetworkState(int iError) {
                    Log.e(TAG, "onGetNetworkState:" + iError);
                }

                @Override
                public void onGetPermissionState(int iError) {
                    // Code 300 is logged as a permission denial; any other code is logged as its
                    // number.
                    if (iError == 300) {
                        Log.e(TAG, "onGetPermissionState: permission denied.");
                    } else {
                        Log.e(TAG, "onGetPermissionState:" + iError);
                    }
                }
            });
        }
    }

    public void destroyBMapManager() {
        if (mBMapMan != null) {
            mBMapMan.destroy();
            // Clearing the field lets createBMapManager build a new manager after destruction and
            // makes start and stop no-ops meanwhile.
            mBMapMan = null;
        }
    }

    public void startMapManager() {
        if (mBMapMan != null) {
            // Does nothing when no manager has been created or it has already been destroyed.
            mBMapMan.start();
        }
    }

    public void stopMapManager() {
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
    }
}
