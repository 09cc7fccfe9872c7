/*
 * Shows a swipeable full-screen gallery of a bound device's remote photos and lets the user delete
 * the current photo on the server or save it to local storage. onCreate reads the photo list,
 * start position, device and photoChange flag from the intent, then builds the action bar, the
 * buttons and a ViewPager whose adapter makes each page from photoList and loads its image through
 * the shared ImageLoader. currentPosition is kept in step by the page-change listener and is read
 * by the tap, delete and save paths. Delete and save each run as an AsyncTask, and the
 * deleteEnabled and shareEnabled flags block further clicks until that task's onPostExecute resets
 * them. A successful delete removes the photo from photoList, rebuilds the pages and then either
 * broadcasts the change or finishes.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.ChannelKeyInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.flyme.find.util.SavePhotoUtil;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.TimeFormatter;
import com.meizu.flyme.util.PhoneUtils;
import com.meizu.widget.dialog.SettingsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.b.b_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShowImageActivity";
	/**
	 * Folder relative to DCIM, used only by the save path on Android Q and later; older releases
	 * write to a fixed path instead.
	 */
	public static final String photoDir = Environment.DIRECTORY_DCIM + "/Photo/";
	/**
	 * Set false when a delete starts and back to true in its onPostExecute; onClick ignores both
	 * buttons while this or shareEnabled is false, so only one task runs at a time from this
	 * screen.
	 */
	private boolean deleteEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * Index into photoList of the page on screen; it comes from the intent, then from
	 * onPageSelected and removePhotoAt.
	 */
	private int currentPosition;
	private List<ChannelKeyInfo> photoList;
	private BoundDeviceInfo boundDeviceInfo;
	/**
	 * When false, any successful delete finishes the screen without broadcasting; when true,
	 * deletes broadcast the change and the screen stays open while photos remain.
	 */
	private boolean photoChange;
	private Activity activity;
	private Context appContext;

	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	private LinearLayout bottomBar;
	private TextView deleteButton;
	private TextView shareButton;
	private ActionBar actionBar;
	private View topBar;
	/**
	 * Starts true, is flipped by toggleBars and is read by updateSystemUi.
	 */
	private boolean barsVisible = true;

	private DisplayImageOptions displayOptions;  //图片显示参数
	private ImageLoader imageLoader;  //图片加载器

	/**
	 * Puts the extras that onCreate reads back under the same keys; the ArrayList goes in as a
	 * Serializable extra, which is why onCreate casts the result of extras.get.
	 */
	public static void start(Context context, BoundDeviceInfo boundDeviceInfo, ArrayList<ChannelKeyInfo> photoList,
							 int position, boolean photoChange) {
		Intent intent = new Intent();
		intent.setClass(context, ShowImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("boundDeviceInfo", boundDeviceInfo);
		intent.putExtra("photoList", photoList);
		intent.putExtra("photoChange", photoChange);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content; the overlay
		// lets the action bar float over the photo instead of pushing it down.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.af);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		activity = this;
		appContext = getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// currentPosition has to index an entry of photoList, because initActionBar calls
		// photoList.get on it with no range check.
		currentPosition = extras.getInt("position");
		photoList = (ArrayList<ChannelKeyInfo>) extras.get("photoList");
		boundDeviceInfo = extras.getParcelable("boundDeviceInfo");
		photoChange = extras.getBoolean("photoChange");

		// Order matters: initActionBar needs photoList from the extras, and updateSystemUi uses
		// viewPager, so it can only run after initPager.
		initActionBar();
		initViews();
		initPager();

		updateSystemUi();
		applyDisplayCutout();
	}

	private void initActionBar() {
		actionBar = f();
		actionBar.c(false);
		actionBar.b(false);
		actionBar.a(true, new ActionBar.b_2() {
			@Override
			public void a(int index, ActionBar.a_2 item) {
				switch (index) {
					case 0:
						item.a(10000);
						item.a(getResources().getDrawable(R.drawable.eq));
						break;
					case 1:
						item.a(false);
						break;
				}
			}
		});
		updateTitle(photoList.get(currentPosition).timestamp);
	}

	private void updateTitle(long time) {
		actionBar.a(TimeFormatter.formatDate(this.appContext, time));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 10000 closes the screen; every other item is also reported as handled because
		// the method returns true.
		switch (item.getItemId()) {
			case 10000:
				finish();
				break;
		}
		return true;
	}

	private void initViews() {
		topBar = findViewById(R.id.ew);
		bottomBar = (LinearLayout) findViewById(R.id.ex);
		deleteButton = (TextView) findViewById(R.id.ey);
		shareButton = (TextView) findViewById(R.id.ez);
		decorateButton(deleteButton);
		decorateButton(shareButton);
	}

	private void decorateButton(View button) {
		button.setBackgroundDrawable(new b_2(button));
		button.setOnClickListener(this);
	}

	private void initPager() {
		imageLoader = ImageLoader.getInstance();
		AccountManager am = AccountManager.getInstance(appContext);
		// The credentials are set before the adapter is attached, so every page download that the
		// adapter starts carries the account token and client credentials.
		AuthImageDownloader.setCredentials(am.getAccountId(), am.getAccessToken(), FindPhoneApi.getClientId(), FindPhoneApi.getClientSecret());
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory;
		// considerExifParams makes the loader apply the EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();


		viewPager = (ViewPager) findViewById(R.id.ev);
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The listener is registered after this call, so the first page does not pass through
		// onPageSelected; its title was already set by initActionBar.
		viewPager.setCurrentItem(currentPosition);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				ChannelKeyInfo data = photoList.get(position);
				if (data != null) {
					updateTitle(data.timestamp);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void toggleBars() {
		// The flag is flipped first so that both the branch below and updateSystemUi see the new
		// state.
		barsVisible = !barsVisible;
		if (barsVisible) {
			actionBar.c();
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			actionBar.d();
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		updateSystemUi();
	}

	private void updateSystemUi() {
		// The layout flags are set in both states, so content stays laid out behind the status bar
		// and the photo does not jump when the bars hide; SYSTEM_UI_FLAG_FULLSCREEN is added only
		// while the bars are hidden.
		int currSystemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (!barsVisible) {
			currSystemUiVisibility = currSystemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		viewPager.setSystemUiVisibility(currSystemUiVisibility);
		// On devices with a display cutout, the window-level FLAG_FULLSCREEN is also toggled to
		// match the bar state.
		if (PhoneUtils.hasDisplayCutout(this)) {
			if (!barsVisible) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	private void applyDisplayCutout() {
		if (PhoneUtils.hasDisplayCutout(this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// SHORT_EDGES lets the window draw into the cutout area along the short screen edges;
			// it is applied only when a cutout is reported.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * Matches the argument against channelId (the photo id), not timestamp. Returns -1 when photoList is null or no
	 * entry matches.
	 */
	public int indexOfPhoto(long takeTime) {
		if (photoList != null) {
			int size = photoList.size();
			for (int i = 0; i < size; ++i) {
				ChannelKeyInfo container = photoList.get(i);
				if (container != null && takeTime == container.channelId) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Range-checked lookup that returns null for a negative or out-of-range index, or for a null
	 * list, so removePhotoAt can pass indexOfPhoto's -1 straight in.
	 */
	private ChannelKeyInfo getPhoto(int position) {
		ChannelKeyInfo container = null;
		if (position >= 0 && photoList != null && position < photoList.size()) {
			container = photoList.get(position);
		}
		return container;
	}

	/**
	 * The server call runs on THREAD_POOL_EXECUTOR rather than the serial default executor. Its
	 * result is true only when the response has returnCode 200 and returnValue true; a null
	 * response or a JSON error gives false and a dialog.
	 */
	private void deletePhoto(final long takeTime) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				DeviceBaseInfo baseInfo = DeviceBaseInfo.fromBoundDevice(boundDeviceInfo);
				boolean result = false;
				JSONObject object = FindPhoneApi.deleteCamera(appContext, baseInfo, takeTime);
				// A malformed response leaves result false, and onPostExecute reports it like any
				// failed delete.
				try {
					Log.d(TAG, "delete the photo, jsonObject =" + object);
					if (object != null && object.getInt("returnCode") == 200) {
						result = object.getBoolean("returnValue");
					}
				} catch (JSONException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// The photo is found again by its id; if it is no longer in the list,
					// indexOfPhoto gives -1 and removePhotoAt leaves everything unchanged.
					removePhotoAt(indexOfPhoto(takeTime));
				} else {
					DialogUtil.showDialog(activity, R.string.lh, R.string.mr);
				}
				// Re-enabled after both outcomes, so the user can retry after a failure.
				deleteEnabled = true;
				deleteButton.setEnabled(deleteEnabled);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Removes one photo and picks the next state. If the list is now empty and photoChange is
	 * true, it broadcasts noPhoto and finishes. If photoChange is false, it finishes. Otherwise it
	 * moves to a neighbouring page and broadcasts the timestamp of the new first photo.
	 * notifyDataSetChanged rebuilds every page because the adapter returns POSITION_NONE.
	 */
	private void removePhotoAt(int index) {
		ChannelKeyInfo item = getPhoto(index);
		if (item == null) {
			return;
		}
		photoList.remove(index);
		pagerAdapter.notifyDataSetChanged();
		int size = photoList.size();
		if (size <= 0 && photoChange) {
			Intent intent = new Intent("com.meizu.flyme.find.photochange");
			intent.putExtra("noPhoto", true);
			LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
			finish();
		} else if (!photoChange) {
			finish();

		} else {
			ChannelKeyInfo backPhoto = null;
			// Deleting the last photo moves back one page. For example, with 3 photos, removing
			// index 2 leaves size 2, so position 1 is shown. Removing index 0 keeps position 0,
			// which now shows the former second photo.
			if (index >= size) {
				currentPosition = index - 1;
				backPhoto = photoList.get(currentPosition);
				viewPager.setCurrentItem(currentPosition);
			} else {
				currentPosition = index;
				backPhoto = photoList.get(currentPosition);
				viewPager.setCurrentItem(currentPosition);
			}
			if (backPhoto != null) {
				updateTitle(backPhoto.timestamp);
			}
			// Listeners are told the timestamp of the new first photo.
			if (getPhoto(0) != null) {
				Intent intent = new Intent("com.meizu.flyme.find.photochange");
				intent.putExtra("takePhotoDate", getPhoto(0).timestamp);
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
			}

		}
	}

	/**
	 * loadImageSync blocks until the bitmap is loaded, so it runs on a background thread. Below
	 * Android Q the bitmap is written to a file path; on Q and later it goes through the
	 * ContentResolver into photoDir.
	 */
	private void savePhoto(final String path, final long fileName) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Bitmap bm = imageLoader.loadImageSync(path);
				// The file is named after channelId (the photo id). For example, id 42 gives "42.jpeg".
				String convertJpgName = fileName + ".jpeg";
				String savePath = "/sdcard/Photo/" + convertJpgName;
				boolean result = false;
				if (PhoneUtils.isBelowAndroidQ()) {
					result = SavePhotoUtil.saveBitmap(bm, savePath);
				} else {
					result = SavePhotoUtil.saveBitmapToGallery(getContentResolver(), bm,
							photoDir, convertJpgName);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					DialogUtil.showDialog(activity, R.string.lj, R.string.mr);
				} else {
					DialogUtil.showDialog(activity, R.string.li, R.string.mr);
				}
				// Only shareEnabled is reset here; the delete button's state is left as it was.
				shareEnabled = true;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		// A click on either button is dropped while a delete or save task is still running.
		if (deleteEnabled && shareEnabled) {
			switch (v.getId()) {
				case R.id.ey:
					ChannelKeyInfo data = getPhoto(currentPosition);
					// Offline, the settings dialog is shown and both flags stay unchanged, so the
					// user can tap again.
					if (!NetworkUtil.isNetworkAvailable(this.appContext)) {
						new SettingsDialog(activity).show();
					} else {
						deleteEnabled = false;
						if (data != null) {
							deletePhoto(data.channelId);
						}
						deleteButton.setEnabled(false);
					}
					break;
				case R.id.ez:
					// photoInfo.name is the same image URI that the page's displayImage loaded, so
					// loadImageSync can be served from the loader's caches.
					if (SavePhotoUtil.getExternalStoragePath() == null) {
						DialogUtil.showDialog(activity, R.string.ki, R.string.mr);
					} else {
						ChannelKeyInfo photoInfo = getPhoto(currentPosition);
						if (photoInfo != null) {
							shareEnabled = false;
							savePhoto(photoInfo.name, photoInfo.channelId);
						}
					}
					break;
			}
		}
	}

	/**
	 * One URI can have several cached sizes, each under its own key; the first key found is used.
	 * Returns null when the memory cache holds nothing for the URI.
	 */
	public Bitmap getBitmapFromCache(String uriPath) {
		Bitmap bitmap = null;
		List<String> memList = MemoryCacheUtils.findCacheKeysForImageUri(uriPath, imageLoader.getMemoryCache());
		if (memList != null && memList.size() > 0) {
			Log.w(TAG, "getBitmapFromCache，memCache size = " + memList.size());
			for (String memCache : memList) {
				Log.w(TAG, "getBitmapFromCache，memCache each =" + memCache);
			}
			bitmap = imageLoader.getMemoryCache().get(memList.get(0));
		}
		return bitmap;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch first checks for a session timeout; when that check handles the touch, the
		// event is consumed and never reaches the views.
		if (SessionManager.handleSessionTimeout(appContext)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This event is opened in onStart and closed in onStop under the same name, so the page
		// time covers the span when the screen is visible.
		StatsTracker.getInstance(appContext).trackEvent("page_photo_detail");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatsTracker.getInstance(appContext).trackEventEnd("page_photo_detail");
	}

	/**
	 * Reads photoList directly, so getCount and page contents always reflect the list as
	 * removePhotoAt last left it.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createPageView(position);
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager destroy and recreate every page on
			// notifyDataSetChanged, which is needed because removals shift the indices of the
			// photos after the removed one.
			return POSITION_NONE;
		}

		private View createPageView(int position) {
			View view = getLayoutInflater().inflate(R.layout.b1, null);
			final LoadingView loadingView = (LoadingView) view.findViewById(R.id.en);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.em);
			final ChannelKeyInfo data = photoList.get(position);

			// Show the cached thumbnail while the full image loads
			Bitmap drawable = getBitmapFromCache(data.path);
			if (drawable != null) {
				photoView.setImageBitmap(drawable);
			}
			// The full image is loaded from data.name, while the cached preview above is looked up
			// by data.path; the listener only shows or hides the loading spinner.
			imageLoader.displayImage(data.name, photoView, displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loadingView.setVisibility(View.VISIBLE);
				}
			});
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// Uses currentPosition rather than this page's own index, so the title follows
					// the page that onPageSelected last reported.
					ChannelKeyInfo data = getPhoto(currentPosition);
					if (data != null) {
						updateTitle(data.timestamp);
					}
					toggleBars();
				}
			});
			return view;
		}
	}

}
