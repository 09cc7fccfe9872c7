/*
 * Opens a chat photo passed as the Serializable "photoInfo" extra and loads it through the shared
 * ImageLoader. The load URL combines the photo path with a key from getPrimaryKey. The loading
 * listener shows the spinner while the image loads and hides it on both success and failure, and a
 * failed load swaps in a fallback drawable.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A chat photo full screen (zoomable): the image at photoInfo.path with its primary key; a tap
 * shows or hides the action bar.
 */
public class PreviewImageActivity extends BaseActivity {
    private LoadingView loadingView;

    public static void start(Context context, ChannelKeyInfo photoInfo) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("photoInfo", photoInfo);
        // A context that is not an Activity, such as a service, can start an activity only with
        // NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView set up the
        // content.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        setupActionBar();
        ChannelKeyInfo photoInfo = (ChannelKeyInfo) getIntent().getSerializableExtra("photoInfo");
        loadingView = (LoadingView) findViewById(R.id.en);
        PhotoView photoView = (PhotoView) findViewById(R.id.em);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (f().e()) {
                    f().d();
                } else {
                    f().c();
                }
            }
        });
        // Without a photo the screen closes at once. The tap listener above is already attached,
        // which is harmless.
        if (photoInfo == null) {
            finish();
            return;
        }
        // The image is cached both in memory and on disk. RGB_565 uses two bytes per pixel instead
        // of ARGB_8888's four, and the EXIF orientation is honoured.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        // The URL carries the photo path together with the key from getPrimaryKey, so the request
        // is made with that key.
        String url = AuthImageDownloader.buildUrl(photoInfo.path, photoInfo.getPrimaryKey(getApplicationContext()));
        ImageLoader.getInstance().displayImage(url, photoView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingView.a();
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The spinner goes away first, and then the fallback image replaces the failed
                // one.
                hideLoading();
                ((ImageView) view).setImageResource(R.drawable.a0k);
            }
        });
    }

    private void hideLoading() {
        loadingView.b();
        loadingView.setVisibility(View.GONE);
    }
}
