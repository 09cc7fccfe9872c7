/*
 * Shows one remote photo entry full-screen and lets the user confirm it for sending. onCreate sets
 * a cancelled result, reads the ChannelKeyInfo extra, configures the action bar and calls
 * loadImage. loadImage first shows any bitmap already in memory under the entry's path, then has
 * ImageLoader fetch the image from a URL built from the name and channel key, with a LoadingView
 * shown while the fetch runs. Menu id 10001 returns the same entry with RESULT_OK, and
 * RemoteImageListActivity passes that on to its own caller; id 10000 just finishes.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import flyme.support.v7.app.ActionBar;

import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <远程拍照发送信息>
 * 
 */
public class SendImageActivity extends BaseActivity {

	private ActionBar actionBar;
	private Context appContext;
	private ChannelKeyInfo photoInfo;
	private LoadingView loadingView;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public final static void start(Activity activity,ChannelKeyInfo photoInfo) {
		Intent intent = new Intent();
		intent.putExtra("photoInfo", photoInfo);
		intent.setClass(activity,SendImageActivity.class);
		// Request code 10000 is the one RemoteImageListActivity checks before forwarding the
		// result.
		activity.startActivityForResult(intent, 10000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set, so this call comes first;
		// the overlay lets the photo lie underneath the action bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		// Cancelled is the default, so closing by back or by id 10000 never counts as sending;
		// only id 10001 replaces it.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.ae);
		getWindow().setFormat(PixelFormat.RGBX_8888); 
		this.appContext = SendImageActivity.this.getApplicationContext();
		photoInfo = (ChannelKeyInfo) getIntent().getExtras()
				.getSerializable("photoInfo");
		initActionBar();
		loadImage();
	}

	private void initActionBar() {
		this.actionBar=f();
        this.actionBar.a(getString(R.string.bt));
        this.actionBar.c(false);
        this.actionBar.b(false);
        this.actionBar.a(true, new ActionBar.b_2() {
            @Override
            public void a(int itemIndex, ActionBar.a_2 item) {
                switch (itemIndex) {
                    case 0:
                        item.a(10000);
                        item.a(getResources().getDrawable(R.drawable.eq));
                        break;
                    case 1:
                    	item.a(10001);
                        item.a(getString(R.string.mg));
                }
            }
        });
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 10000:
        	{
        		finish();
        		break;
        	}
            case 10001:
        	{
        		Intent intent = new Intent();
        		// The entry received in onCreate is returned unchanged, so the caller knows which
        		// photo was confirmed.
        		intent.putExtra("photoInfo", photoInfo);
        		setResult(Activity.RESULT_OK, intent);
        		StatsTracker.getInstance(appContext).trackValue(
        				"click_send_picture", "");
        		finish();
        		break;
        	}
        }
        return true;
    }

	private void loadImage() {
		this.imageLoader = ImageLoader.getInstance();
		AccountManager am=AccountManager.getInstance(appContext);
		// The credentials are set before the display request is issued, so they are in place when
		// the image download starts.
		AuthImageDownloader.setCredentials(am.getAccountName(),am.getAuthToken(), FindPhoneApi.getClientId(),FindPhoneApi.getClientSecret());
        // RGB_565 uses half the per-pixel memory of ARGB_8888, at the cost of alpha, and the EXIF
        // parameters let the decoder respect the photo's stored orientation.
        displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		this.loadingView = (LoadingView) findViewById(R.id.en);
		PhotoView photoView = (PhotoView) findViewById(R.id.em);
		// This call relies on imageLoader having been assigned above. The cache is looked up by
		// path, not by the URL built below, and a hit is tagged so that the failure handler leaves
		// it visible.
		Bitmap bitmap = getCachedBitmap(photoInfo.path);
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
			photoView.setTag(true);
		}
		String name = photoInfo.name;
		String channelKey = photoInfo.getPrimaryKey(getApplicationContext());
		String url = AuthImageDownloader.buildUrl(name, channelKey);
		imageLoader.displayImage(url, photoView,
				displayOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						showLoading(false);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						showLoading(false);
						// The placeholder appears only when no cached bitmap was shown earlier,
						// which is signalled by an unset tag.
						if (view.getTag() == null) {
							((ImageView) view)
									.setImageResource(R.drawable.a0k);
						}
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showLoading(true);
					}

				});
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				 if(actionBar.e()){
					 actionBar.d();
				 }else{
					 actionBar.c();
				 }
			}
		});
	}

	private void showLoading(boolean isLoading) {
		if (isLoading) {
			this.loadingView.a();
			this.loadingView.setVisibility(View.VISIBLE);
		} else {
			this.loadingView.b();
			this.loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过key获取对应的缓存地址缓存里的图片
	 */
	public Bitmap getCachedBitmap(String key) {
		Bitmap bitmap = null;
		// Several cache keys can match one URI, for example one per cached size; only the first
		// key is used, and the others are only logged. With no match, the method returns null.
		List<String> memCache = MemoryCacheUtils.findCacheKeysForImageUri(key,imageLoader.getMemoryCache());
		if (memCache != null && memCache.size() > 0) {
			Log.w("SendImageActivity",
					"getBitmapFromCache，memCache size = " + memCache.size());
			Iterator<String> iterator = memCache.iterator();
			while (iterator.hasNext()) {
				Log.w("SendImageActivity",
						"getBitmapFromCache，memCache each =" + iterator.next());
			}
			bitmap = imageLoader.getMemoryCache().get(
					memCache.get(0));
		}
		return bitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean requireLogin= SessionManager.handleSessionTimeout(appContext);
		if(requireLogin){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatsTracker.getInstance(appContext).trackEvent(
				"page_send_image");
	}

	protected void onStop() {
		super.onStop();
		StatsTracker.getInstance(appContext).trackEventEnd(
				"page_send_image");
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ensures that the loading view is stopped and hidden if the screen closes while a
		// download is still in progress.
		showLoading(false);
	}

}
