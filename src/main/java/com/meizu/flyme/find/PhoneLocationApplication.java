/*
 * Keeps the running Application in a static field for context lookups, and at process start sets
 * up statistics, registers with AppManager and configures the image loader.
 */
package com.meizu.flyme.find;

import android.app.Application;
import android.content.Context;

import com.meizu.flyme.find.util.StatsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;

import v7.AppManager;

public class PhoneLocationApplication extends Application {
    /**
     * Null until onCreate, so before then getInstance returns null and getAppContext throws.
     */
    private static PhoneLocationApplication sInstance;

    public static PhoneLocationApplication getInstance() {
        return sInstance;
    }

    /** getInstance under the name the Kotlin beans call. */
    public static PhoneLocationApplication a() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initialisers run, so any of them can already reach the static instance.
        sInstance = this;
        StatsTracker.initStats(this);
        AppManager.register(this);
        // The image loader downloads through AuthImageDownloader; ImageLoader must be initialised
        // like this before it displays any image.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AuthImageDownloader(this)).build());
    }
}
