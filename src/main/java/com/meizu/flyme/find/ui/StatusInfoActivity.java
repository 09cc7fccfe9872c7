/*
 * Shows the state of one bound device and lets the user act on it; the device arrives as a
 * parcelable in the launching intent, which start() builds. onCreate binds views, fills them with
 * placeholders from that device and registers a local receiver. On the first onStart, startLoading
 * runs StatusInfoTask, or waits for connectivity if offline. parseStatusInfo spreads the server
 * reply over the rows, and three load flags gate checkAllLoaded, which swaps the loading view for
 * the content. User actions run on serial AsyncTasks: requesting the phone number (command 64,
 * answered later by a local broadcast), editing the SMS number in a dialog, and cancelling loss
 * mode (command 1024), which rebroadcasts the lock status.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.AuthImageDownloader;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.flyme.find.util.AddressLookup;
import com.meizu.flyme.find.util.TimeFormatter;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.PhoneNumberTimer;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.DeviceActionHelper;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.widget.BottomGradientLayout;
import com.meizu.widget.LoadDataView;
import com.meizu.widget.StatusInfoMultiLineLayout;
import com.meizu.widget.dialog.PhoneInputDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机状态信息界面.
 */
public class StatusInfoActivity extends BaseActivity implements OnClickListener{

	private BoundDeviceInfo deviceInfo;
	private ScrollView mScrollView;
	private LoadDataView mLoadDataView;	
	private BottomGradientLayout gradientLayout;
	private StatusInfoMultiLineLayout deviceNameItem;
	private StatusInfoMultiLineLayout imeiItem;
	private StatusInfoMultiLineLayout serialNumberItem;
	private StatusInfoMultiLineLayout onlineStatusItem;
	private StatusInfoMultiLineLayout lockStatusItem;
	private StatusInfoMultiLineLayout phoneStatusItem;
	private StatusInfoMultiLineLayout locationStatusItem;
	
	private TextView phoneNumberText;
	private TextView getNumberButton;
	private TextView hintText;
	private TextView photoCountText;
	private TextView smsNumberText;
	private TextView addressText;
	private ImageView addressArrow;
	private ImageView photoArrow;
	private RelativeLayout lockLayout;
	private RelativeLayout smsLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout photoLayout;

	private DisplayImageOptions imageConfig;
	private ImageLoader imageLoader;

	private Activity mActivity;
	private Context appContext;
	private DeviceBaseInfo baseInfo;
	/**
	 * Only the status-loading task is kept here, so it is the only task onDestroy can cancel; the
	 * other tasks are anonymous and run unreferenced.
	 */
	private StatusInfoTask statusTask;
	private Map<String, String> requestParams;
	/**
	 * Keys "status_info", "address" and "photo"; each turns true once that part has reported, and
	 * checkAllLoaded shows the content only when all three are true.
	 */
	private HashMap<String, Boolean> loadFlags;	
	private PhoneNumberTimer phoneNumberTimer;
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * Taken from remoteLocked; together with lockStatus it decides in updateLostViews whether the
	 * SMS row and the gradient bar appear.
	 */
	private boolean lossEnabled;
	private int photoCount = 0;
	/**
	 * Last known SMS and phone numbers; the server reply, the dialog and the broadcast receiver
	 * overwrite them.
	 */
	private String smsNumber = "";
	private String phoneNumber = "";
	/**
	 * Seeded from locationSwitch, set to 10 after a successful cancel; the value 10 makes
	 * updateLostViews hide the loss views.
	 */
	private int lockStatus;
	private boolean isPrimary;
	/**
	 * Guards the connectivity receiver so it is never registered twice or unregistered when
	 * absent.
	 */
	private boolean isReceiverRegistered;
	/**
	 * Filled by parseLocation and read later by the address lookup task, which takes the values
	 * current when it runs.
	 */
	private LocationInfo locationData = new LocationInfo();
	/**
	 * Makes onStart load only once; the settings button on the offline error view sets it back to
	 * true so the next onStart reloads.
	 */
	private boolean isFirstStart = true;
	/**
	 * Decides whether the address row is clickable once everything has loaded.
	 */
	private boolean hasAddress = true;

	/**
	 * The extra key "boundDeviceInfo" must match the one initData reads, because initData assumes
	 * the extra is present.
	 */
	public static void start(Activity activity, BoundDeviceInfo boundDeviceInfo) {
		Intent intent = new Intent();
		intent.setClass(activity, StatusInfoActivity.class);
		intent.putExtra("boundDeviceInfo", boundDeviceInfo);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ah);
		applyTopPadding((ViewGroup) findViewById(R.id.dm));
		setupActionBar();
		mActivity = this;
		appContext = getApplicationContext();
		
		// Image options with disk caching and a rounded-corner displayer of radius 10.
		imageConfig = new DisplayImageOptions.Builder().cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
		imageLoader = ImageLoader.getInstance();
		AccountManager accountManager = AccountManager
				.getInstance(appContext);
		// Gives AuthImageDownloader the current account name, token, device id and session id.
		AuthImageDownloader.setCredentials(accountManager
				.getAccountName(),  accountManager.getAccountToken(), 
				FindPhoneApi.getDeviceId(), FindPhoneApi.getSessionId());

		// Order matters: initData writes into the views bound here and needs appContext (set
		// above) for initRequestParams, and the receiver updates those same views.
		bindViews();
		initData();
		registerPhoneReceiver();		
		if (statusTask != null
				&& statusTask.getStatus() != Status.FINISHED) {
			statusTask.cancel(true);
		}
	}
	
	/**
	 * find activity view
	 */
	private void bindViews() {
		mScrollView = (ScrollView)findViewById(R.id.f0);
		mLoadDataView = (LoadDataView) this.findViewById(R.id.dz);
		deviceNameItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fg);
		imeiItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fh);
		serialNumberItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fi);
		onlineStatusItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fj);
		lockStatusItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fk);
		phoneStatusItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fl);
		locationStatusItem = (StatusInfoMultiLineLayout)this.findViewById(R.id.fm);
		lockLayout = (RelativeLayout)this.findViewById(R.id.fc);
		// The fixed label in front of the phone number gets a trailing colon appended to its
		// string.
		TextView textView = (TextView) this.findViewById(R.id.fd);
		textView.setText(this.getString(R.string.bw) + ":");
		phoneNumberText = (TextView)this.findViewById(R.id.fe);
		getNumberButton = (TextView)this.findViewById(R.id.ff);
		smsLayout = (RelativeLayout)this.findViewById(R.id.f9);	
		smsNumberText = (TextView)this.findViewById(R.id.fb);
		addressLayout = (RelativeLayout)this.findViewById(R.id.f6);
		addressText = (TextView)this.findViewById(R.id.f8);
		addressArrow = (ImageView)this.findViewById(R.id.f7);
		photoLayout = (RelativeLayout)this.findViewById(R.id.f2);
		hintText = (TextView)this.findViewById(R.id.f4);
		photoCountText = (TextView)this.findViewById(R.id.f5);
		photoArrow = (ImageView)this.findViewById(R.id.f3);
		gradientLayout = (BottomGradientLayout) this.findViewById(R.id.f1);
		// All four clickable rows go through this activity's onClick, which dispatches on view id;
		// the gradient bar instead opens the cancel-loss confirmation.
		smsLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		getNumberButton.setOnClickListener(this);
		gradientLayout
		.setOnClickGradientLayoutListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelLossDialog();
			}
		});		
	}
	
	/**
	 * init ui data, and get infomation from intent
	 */
	private void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras is used without a null check, so the activity must be launched with the device
		// extra, as start() does.
		deviceInfo = bundle.getParcelable("boundDeviceInfo");
		baseInfo = DeviceBaseInfo.fromBoundDevice(deviceInfo);
		// lockStatus starts from the device's locationSwitch value, not from a dedicated lock
		// field.
		lockStatus = deviceInfo.locationSwitch;
		LogHelper.logInfo("StatusInfoActivity init data, the lockstatus =" + lockStatus);
		isPrimary = deviceInfo.international;
		lossEnabled = deviceInfo.remoteLocked;
		boolean sleepEnabled = deviceInfo.sleepSwitch;
		// Must run after deviceInfo is set, because the params include its imei and sn.
		initRequestParams();
		// initial views by showing default contents
		deviceNameItem.setTitle(this.getString(R.string.c1));
		deviceNameItem.setContextText(deviceInfo.name);
		imeiItem.setTitle(this.getString(R.string.bz));
		imeiItem.setContextText(deviceInfo.imei);
		// Only the last four characters of the serial are shown; e.g. "ABCDEFGH12" becomes "GH12".
		// Null values and values of four characters or fewer are shown unchanged.
		String sn = deviceInfo.sn;
		if (sn != null && sn.length() > 4) {
			sn = sn.substring(sn.length() - 4);
		}
		serialNumberItem.setTitle(this.getString(R.string.o_));
		serialNumberItem.setContextText(sn);
		onlineStatusItem.setTitle(this.getString(R.string.kb));
		// Placeholder texts stay until the server reply or a feedback entry replaces them.
		onlineStatusItem.setContextText(this.getString(R.string.nb));
		lockStatusItem.setTitle(this.getString(R.string.c0));
		lockStatusItem.setContextText(this.getString(R.string.nc));
		phoneStatusItem.setTitle(this.getString(R.string.lk));
		phoneStatusItem.setContextText(this.getString(R.string.ne));
		// The location status row exists only for devices with locationEnabled.
		locationStatusItem.setVisibility(deviceInfo.locationEnabled ? View.VISIBLE : View.GONE);
		locationStatusItem.setTitle(this.getString(R.string.by));
		locationStatusItem.setContextText(this.getString(R.string.na));

		// The lock row shows only for a non-international device whose sleep switch is on.
		lockLayout.setVisibility(!isPrimary && sleepEnabled ?
				View.VISIBLE : View.GONE);
		// All three parts start unloaded, so every checkAllLoaded call keeps the loading view
		// until each part has reported.
		loadFlags = new HashMap<String, Boolean>();
		loadFlags.put("status_info", false);
		loadFlags.put("address", false);
		loadFlags.put("photo", false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f9:
			showSmsNumberDialog();					
			break;
		case R.id.f6:
			LocationListViewActivty.start(this, deviceInfo);
			break;
		case R.id.f2:
			// The current photoCount is passed along, so the thumbnail screen gets the value last
			// set by the reply or the photocount broadcast.
			ThumbnailActivity.start(this, deviceInfo, photoCount);
			break;
		case R.id.ff:
			// Records the action with the account, imei and sn params before sending the request.
			StatsTracker.getInstance(appContext).
			trackParams("action_get_phone_number", requestParams);
       		requestPhoneNumber();
			break;
		default:
			break;
		}
	}
	/**
	 * register broadcast receiver
	 */
	private void registerPhoneReceiver() {
		// Local broadcasts only; phoneNumberReceiver handles both actions, and onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.meizu.flyme.find.photocount");
		filter.addAction("com.meizu.flyme.find.getnumber");
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
		broadcastManager.registerReceiver(phoneNumberReceiver, filter);
	}
	
	/**
	 * Shared payload for statistics events and for PhoneInputDialog; it reads the account name, so
	 * appContext must already be set.
	 */
	private void initRequestParams() {
		requestParams = new HashMap<String, String>();
		String accountName = AccountManager.getInstance(appContext).getAccountName();
		requestParams.put("account_name", accountName);
		requestParams.put("imei", deviceInfo.imei);
		requestParams.put("sn", deviceInfo.sn);
	}
	
	/**
	 * update lost views by lost status
	 */
	private void updateLostViews() {
		// Loss views show only when loss mode is on and lockStatus is not 10; the SMS row then
		// shows only for a non-international device. Otherwise both are hidden and overscroll is
		// turned off, and nothing here turns it back on.
		if (lossEnabled &&
				(lockStatus != 10)) {
			if (isPrimary) {
				smsLayout.setVisibility(View.GONE);
			} else {
				smsLayout.setVisibility(View.VISIBLE);
			}
			gradientLayout.setVisibility(View.VISIBLE);
		} else {
			smsLayout.setVisibility(View.GONE);
			gradientLayout.setVisibility(View.GONE);
			mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);			
		}
	}
	
	/**
	 * show loading view and send the phone number request
	 */
	private void requestPhoneNumber() {          
		// The loading text and timer come before the network call, so the user gets feedback while
		// the request runs.
		showPhoneNumberLoading();
		sendStatusQuery();
	}

	/**
	 * show phone number loading view, start timer
	 */
	private void showPhoneNumberLoading() {
		phoneNumberText.setText(R.string.m9);
		// The timer is built once, and the phoneNumber string it receives is the value at that
		// moment; later requests reuse it and just call start again.
		if(phoneNumberTimer == null) {
			phoneNumberTimer = new PhoneNumberTimer(appContext,
					phoneNumberText, getNumberButton,
					64,
					baseInfo, phoneNumber);
		}
		phoneNumberTimer.start();
	}

	/**
	 * send status query request to server
	 */
	private void sendStatusQuery() {	
		// Runs on the serial executor, so it waits behind any other task queued there, such as
		// StatusInfoTask.
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				return fetchCode((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleCode((Integer) result);
			}

			protected Integer fetchCode(Void... params) {
				// A cancelled task returns null, which handleCode ignores.
				if (isCancelled()) return null;
				// Sends command 64 with empty extra arguments; only a result code comes back, and
				// the number itself arrives through the "getnumber" broadcast.
				return FindPhoneApi.operatePhone(appContext,
						64,
						baseInfo, "", "");
			}

			protected void handleCode(Integer code) {
				if (code != null) {
					if (code == 200) {
						// The number then comes back as a "getnumber" result for command 64.
						DeviceStateManager.getInstance().setState(64);
					}
					// 200 for an offline device shows the ci dialog; any other code shows kq; 200
					// for an online device shows nothing and waits for the broadcast.
					if (code == 200 && !deviceInfo.online) {
						DialogUtil.showDialog(mActivity, R.string.ci, R.string.mr);
					} else if (code != 200) {
						DialogUtil.showDialog(mActivity, R.string.kq, R.string.mr);
					}				
				}
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}

	/**
	 * receives the photo count and phone number results
	 */
	private BroadcastReceiver phoneNumberReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {	
			// A photocount broadcast goes through updatePhotoCount, which also marks the photo
			// part as loaded and rechecks the load state.
			if ("com.meizu.flyme.find.photocount"
	    			.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				photoCount = bundle.getInt("photoCount");
				updatePhotoCount();
			} else if ("com.meizu.flyme.find.getnumber"
					.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				String numbers = bundle.getString("phoneNumber");
				Log.d("StatusInfoActivity", "get phone number =" + numbers);
				// Only an 11-character number is accepted; for "" or "123" the previously known
				// number stays on screen, or the nb placeholder if none is known.
				if (!TextUtils.isEmpty(numbers) && numbers.length() == 11) {
					if (!phoneNumber.equals(numbers)) {
						phoneNumber = numbers;
					}
					phoneNumberText.setText(phoneNumber);
				} else if (!TextUtils.isEmpty(phoneNumber)) {
					phoneNumberText.setText(phoneNumber);
				} else {
					phoneNumberText.setText(R.string.nb);
				}
				// Each number result stops the timer and restores the button, whichever text was
				// chosen.
				if (phoneNumberTimer != null) {
					phoneNumberTimer.cancel();
				}
				getNumberButton.setEnabled(true);
				getNumberButton.setText(R.string.m6);
			} 
		}
	};	

	/**
	 * show sms number dialog where it can input phone number
	 */
	private void showSmsNumberDialog() {									
		// The dialog starts from the current smsNumber; on a result the listener stores the new
		// number and shows it after the hc prefix.
		PhoneInputDialog smsDialog = new PhoneInputDialog(this, baseInfo, 
				smsNumber, smsLayout, requestParams, new PhoneInputDialog.Listener() {

					@Override
					public void onResult(String number) {
						smsNumber = number;
						smsNumberText.setText(StatusInfoActivity.this.getText(R.string.hc)
								+ smsNumber);
					}
				});	
		smsDialog.show();	
	}


	/**
	 * show cancel loss dialog
	 */
	private void showCancelLossDialog() {		
		flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(this);		
		builder.a(R.string.cr)
		.a(R.string.cq, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Disabling the gradient bar before sending blocks repeated cancel requests while
				// one is in flight.
				StatsTracker.getInstance(appContext).
				trackParams("action_cancle_loss", requestParams);
				gradientLayout.setGradientLayoutEnable(false);
				sendCancelLoss();
			}
		})
		.b(R.string.bo, null);
		builder.c();
		
	}

	/**
	 * send cancel loss request, a 120024 result is handled like success
	 */
	private void sendCancelLoss() {		
		// Cancels loss mode with command 1024 and the "cancelLoss" argument on the serial
		// executor.
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				return fetchCancelCode((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleCancelCode((Integer) result);
			}

			protected Integer fetchCancelCode(Void... params) {
				if (isCancelled()) return null;
				return FindPhoneApi.operatePhone(appContext,
						1024,
						baseInfo, "cancelLoss", "");
			}

			protected void handleCancelCode(Integer code) {
				if (code != null) {
					// Both 200 and 120024 count as success: lockStatus becomes 10 so
					// updateLostViews hides the loss views, the SMS number is cleared, and the new
					// state is broadcast.
					if (code == 200 || code == 120024) {
						lockStatus = 10;
						updateLostViews();
						smsNumber = "";
						sendLockStatusBroadcast();	
						// For 200 with an offline device the ci dialog shows; for 120024 the kz
						// dialog shows; for 200 with an online device no dialog shows.
						if (code == 200 && !deviceInfo.online) {
							DialogUtil.showDialog(mActivity, R.string.ci, R.string.mr);
						} else if (code != 200) {
							DialogUtil.showDialog(mActivity, R.string.kz, R.string.mr);
						}	
						// The cached device info is cleared only on success.
						new DeviceActionHelper(mActivity,
								baseInfo).clearInfoCache(appContext);
					} else {
						DialogUtil.showDialog(mActivity, R.string.kq, R.string.mr);
					}
					// The bar is enabled again after success or failure; a null code skips this
					// branch, so the bar stays disabled.
					gradientLayout.setGradientLayoutEnable(true);
				} 
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}

	/**
	 * it parse different info, and uporn for views
	 * @param json
	 */
	private void parseStatusInfo(JSONObject json) {	
		// Stays true unless a type-2 feedback entry is reached, which decides the fallback address
		// text below.
		boolean noAddress = true;
		JSONArray feedbacks = null;
		try {
			Log.d("StatusInfoActivity", "parse phone status info, json =" + json);
			// getInt and getString throw when a key is missing, and the catch then skips every
			// later step, so feedbacks stays null and the address falls back to "none".
			int onlineStatus = json.getInt("onlineStatus");
			photoCount = json.getInt("pictureCount");
			smsNumber = json.getString("smsPhoneNumber");
			phoneNumber = json.getString("phoneNumber");
			int autoUpdate = json.getInt("autoNumberStatus");
			if (autoUpdate == 1) {
			}

			String onlineText = onlineStatus == 1 ? 
					StatusInfoActivity.this.getString(R.string.mn) 
					: StatusInfoActivity.this.getString(R.string.mm);

			onlineStatusItem.setContextText(onlineText);
			// The phone and SMS numbers are shown only when they are exactly 11 characters;
			// otherwise the placeholder or earlier text stays.
			if (!TextUtils.isEmpty(phoneNumber) 
					&& phoneNumber.length() == 11) {
				phoneNumberText.setText(phoneNumber);
			}
			if (!TextUtils.isEmpty(smsNumber) 
					&& smsNumber.length() == 11) {
				smsNumberText.setText(
						StatusInfoActivity.this.getText(R.string.hc) + smsNumber);
			}
			// Marks the photo part loaded; status_info is still false here, so the check it
			// triggers keeps the loading view.
			updatePhotoCount();		

			feedbacks = json.getJSONArray("feedbacks");	
			Log.d("StatusInfoActivity", "parse phone status info, feedbacks =" + feedbacks);
			// Each entry carries a type, a createTime and a remark holding a JSON string; a
			// malformed remark throws and abandons the remaining entries.
			for(int i = 0; i < feedbacks.length(); i++) {
				JSONObject jsonObject = feedbacks.getJSONObject(i);
				int type = jsonObject.getInt("type");
				long updateTime = jsonObject.getLong("createTime");
				String date = "";
				// A createTime of zero or less leaves date as "", and the show* handlers reject
				// only null, so they still format their text with an empty date.
				if(updateTime > 0) {
					date = TimeFormatter.formatDate(appContext, updateTime);
				} 

				String remark = jsonObject.getString("remark");
				JSONObject jsonRemark = new JSONObject(remark);
				// Type 16 updates the location switch row, 8 the lock row, 4 the find row and 2
				// the address; other types are ignored.
				switch (type) {
				case 16:
					showLocationStatus(jsonRemark, date);
					break;
				case 8:
					showLockStatus(jsonRemark, date);
					break;
				case 4:
					showFindStatus(jsonRemark, date);
					break;
				case 2:
					parseLocation(jsonRemark, updateTime);
					// An unreadable entry makes parseLocation return early; the address still
					// counts as loaded.
					loadFlags.put("address", true);
					noAddress = false;
					break;	
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set even after a parse exception, so a bad reply still ends the loading state.
		loadFlags.put("status_info", true);
		// Example: a feedback list holding only a type-8 entry leaves noAddress true, so the
		// address shows kg and the row stays unclickable.
		if (noAddress || feedbacks == null) {
			loadFlags.put("address", true);
			addressText.setText(R.string.kg);
			hasAddress = false;
		} else {
			hasAddress = true;
		}
		checkAllLoaded();
	}

	/**
	 * it enables or disables the address layout.
	 * 
	 * @param enabled
	 *            whether the address layout can be clicked
	 */
	private void setLocationEnabled(boolean enabled) {
		// INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift.
		addressLayout.setEnabled(enabled);
		addressArrow.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void checkAllLoaded() {
		// Unboxing is safe because initData stores all three keys before any call reaches here.
		if (loadFlags.get("status_info") && loadFlags.get("address")
				&& loadFlags.get("photo")) {
			mLoadDataView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			// Clickability and loss views are applied only once, at the moment all parts are in,
			// so they reflect the final hasAddress and lockStatus.
			setLocationEnabled(hasAddress);
			updateLostViews();
		} else {
			mLoadDataView.showLoading();
			mScrollView.setVisibility(View.GONE);
			// While loading, the gradient bar is hidden along with the content.
			gradientLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * parse location info.
	 * 
	 * @param json
	 *            the json from sever
	 * @param updateTime
	 *            long millisecond format of update time
	 */
	private void parseLocation(JSONObject json, long updateTime) {
		Log.d("StatusInfoActivity", "parse location json =" + json);
		// The caller always passes a parsed JSONObject, so the null branch only matters for other
		// callers.
		if (json == null) {
			addressText.setText(R.string.kg);
			hasAddress = false;
		} else {
			String locationCoord = "";
			String locationType = "";
			int status = -1;
			double lng = 0.0;
			double lat = 0.0;
			// A missing "status" leaves -1, which takes the no-location branch below.
			if (json.has("status")) {
				try {
	            	status = json.getInt("status");
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            	addressText.setText(R.string.l5);
	            	return;
	            }
			}
			if (status == 1) {
				if (json.has("status")) {
					try {
						if (json.has("location")) {
							locationCoord = json.getString("location");
						}	
						if (json.has("maptype")) {
							locationType = json.getString("maptype");
						}			
					} catch (JSONException e) {
						e.printStackTrace();
						addressText.setText(R.string.l5);
						return;
					}
				}
				// The first part is latitude and the second longitude; e.g. "22.5,113.9" gives lat
				// 22.5 and lng 113.9. An empty or single-part string gives 0,0.
				String[] coords = locationCoord.split(",");
				if (coords == null || coords.length < 2 
						|| TextUtils.isEmpty(coords[0]) 
						|| TextUtils.isEmpty(coords[1])) {
					lat = 0.0;
					lng = 0.0;
				} else {	
					try {	
						lat = Double.parseDouble(coords[0]);
						lng = Double.parseDouble(coords[1]);	  
					} catch (NumberFormatException e) {
						e.printStackTrace();
						addressText.setText(R.string.l5);
						return;
					}	
				}
				locationData.timestamp = updateTime;
				locationData.latitude = lat;
				locationData.longitude = lng;	
				// "baidu" maps to type 0 and "google" to 1; any other value leaves the type from
				// earlier data or the LocationInfo default.
				if (locationType.equals("baidu")) {
					locationData.type = 0;
				} else if (locationType.equals("google")) {
					locationData.type = 1;
				}	
				
				// A latitude of exactly 0 skips the lookup but still sets hasAddress, so the
				// address text is left as it was.
				if (locationData.latitude != 0) {
					queryAddress();
				}
				hasAddress = true;
			} else {
				addressText.setText(R.string.kg);
				hasAddress = false;
			}
			// Marks the address loaded for both the found and the not-found branch.
			loadFlags.put("address", true);
			checkAllLoaded();
		}
	}

	/**
	 * show lock status.
	 * @param json the json from sever
	 * @param date the date to update lock status
	 */
	private void showLockStatus(JSONObject json, String date) {
		// Reached only through parseStatusInfo, which never passes a null date.
		if (json == null || date == null) {
			return;
		}
		int status = -1;
		if (json.has("status")) {
			try {
            	status = json.getInt("status");
            } catch (JSONException e) {
            	e.printStackTrace();
            	return;
            }
		}
		// Status 1, 0 and 2 each pick their own format string filled with the date; a missing or
		// other status leaves the placeholder.
		switch (status) {
		case 1:
			String ConfigText = this.getString(R.string.e5);
			lockStatusItem.setContextText(String.format(ConfigText, date));
			break;
		case 0:
			ConfigText = this.getString(R.string.e6);
			lockStatusItem.setContextText(String.format(ConfigText, date));
			break;
		case 2:
			ConfigText = this.getString(R.string.dp);
			lockStatusItem.setContextText(String.format(ConfigText, date));
			break;
		}
	}

	/**
	 * show find status.
	 * @param json the json from sever
	 * @param date the date to update find status
	 */
	private void showFindStatus(JSONObject json, String date) {
		if (json == null || date == null) {
			return;
		}
		int status = -1;
		if (json.has("status")) {
			try {
            	status = json.getInt("status");
            } catch (JSONException e) {
            	e.printStackTrace();
            	return;
            }
		}
		// Status 1 and 0 pick the mi and mj formats; any other value leaves the placeholder.
		switch (status) {
		case 1:
			String ConfigText = this.getString(R.string.mi);
			phoneStatusItem.setContextText(String.format(ConfigText, date));
			break;
		case 0:
			ConfigText = this.getString(R.string.mj);
			phoneStatusItem.setContextText(String.format(ConfigText, date));
			break;
		}
	}

	/**
	 * show location status.
	 * @param json the json from sever
	 * @param date the date to update location status
	 */
	private void showLocationStatus(JSONObject json, String date) {
		if (json == null || date == null) {
			return;
		}
		int status = -1;
		if (json.has("status")) {
			try {
            	status = json.getInt("status");
            } catch (JSONException e) {
            	e.printStackTrace();
            	return;
            }
		}
		// Status 1 and 0 pick the d3 and d4 formats; any other value leaves the placeholder.
		switch (status) {
		case 1:
			String ConfigText = this.getString(R.string.d3);
			locationStatusItem.setContextText(String.format(ConfigText, date));
			break;
		case 0:
			ConfigText = this.getString(R.string.d4);
			locationStatusItem.setContextText(String.format(ConfigText, date));
			break;
		}
	}

	/**
	 * query address info, and callback for view display. *
	 */
	private void queryAddress() {
		// Runs on the serial executor, so the lookup waits for queued tasks and reads locationData
		// only when it runs.
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				return lookupAddressInfo((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleAddress((LocationAddress) result);
			}

			protected LocationAddress lookupAddressInfo(Void... params) {
				if (isCancelled()) return null;
				// Passes the map type code with the coordinates so the lookup uses the matching
				// coordinate system.
				return AddressLookup.lookupAddress(appContext, true,
						locationData.type, locationData.latitude, locationData.longitude);
			}

			protected void handleAddress(LocationAddress result) {
				super.onPostExecute(result);
				if(result != null) {
					// Province, city, district, street and street number are joined without
					// separators; if they all come out empty, or the lookup returns null, the l5
					// text is shown.
					String county = result.province + result.city
							+ result.district + result.street
							+ result.streetNumber;
					if(!TextUtils.isEmpty(county)) {
						addressText.setText(county);
						addressArrow.setVisibility(View.VISIBLE);
					} else {
						addressText.setText(R.string.l5);
					}
				} else {
					addressText.setText(R.string.l5);
				}
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
	}

	/**
	 * update photo count display.
	 */
	private void updatePhotoCount() {
		// Example: a count of 3 fills the lg format with "3" and enables the row; zero or less
		// shows kh, hides the arrow and disables the row.
		if (photoCount > 0) {
			String payTextDiscoun = StatusInfoActivity.this
					.getString(R.string.lg);
			photoCountText.setText(String.format(payTextDiscoun,
					String.valueOf(photoCount)));
			photoArrow.setVisibility(View.VISIBLE);
			photoLayout.setEnabled(true);
		} else {
			photoLayout.setEnabled(false);
			photoCountText.setText(R.string.kh);
			photoArrow.setVisibility(View.GONE);
		}
		// Both the status reply and the photocount broadcast mark the photo part loaded here.
		loadFlags.put("photo", true);
		checkAllLoaded();
	}

	/**
	 * broadcast to refresh loss view.
	 */
	 private void sendLockStatusBroadcast() {
         // Receivers must read these exact keys, including "enble"; the SMS number travels under
         // "phoneNumber".
         Intent intent = new Intent("com.meizu.flyme.find.lockstatus");
         intent.putExtra("enble", true);
         intent.putExtra("lockStatus", lockStatus);
         intent.putExtra("phoneNumber", smsNumber);
 		 LocalBroadcastManager.getInstance(appContext)
 		 .sendBroadcast(intent);
	 }

	 @Override
	 protected void onResume() {
		 super.onResume();
	 }

	 @Override
	 protected void onStart() {
		 super.onStart();
		 // Loading happens only on the first start, or after the settings button has reset the
		 // flag.
		 if (isFirstStart) {
			 isFirstStart = false;
			 mLoadDataView.hideErrorView();
			 startLoading();
		 }		 
		 // Paired with trackEventEnd in onStop to bracket the visible period of the page.
		 StatsTracker.getInstance(appContext).trackEvent("page_status_info");
	 }

	 @Override
	 protected void onPause() {
		 super.onPause();
	 }

	 @Override
	 protected void onStop() {
		 super.onStop();
		 StatsTracker.getInstance(appContext).trackEventEnd("page_status_info");
	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // The local receiver was registered in onCreate; the network receiver goes through its
		 // guard, since it may not be registered.
		 broadcastManager.unregisterReceiver(phoneNumberReceiver);
		 unregisterNetworkReceiver();
		 if (statusTask != null
					&& statusTask.getStatus() != Status.FINISHED) {
				statusTask.cancel(true);
		 }
		 mLoadDataView.hideLoading();
		 mLoadDataView.hideErrorView();
	 }

	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		 // When the session timeout handler reports true, the touch is consumed and never reaches
		 // the views.
		 if (SessionManager.handleSessionTimeout(appContext)) {
				return true;
		 }
		 return super.dispatchTouchEvent(ev);
	 }

	 private void startLoading() {
		 // Offline, it registers the connectivity receiver so loading restarts on its own once a
		 // network appears, and shows an error view with a settings shortcut.
		 if (NetworkUtil.isNetworkAvailable(mActivity)) {
				mLoadDataView.showLoading();
				statusTask = new StatusInfoTask();
				statusTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
			} else {
				registerNetworkReceiver();
				mLoadDataView.showErrorView(R.string.j1,
						R.drawable.ms,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
								StatusInfoActivity.this.startActivity(intent);
								// Resetting the flag makes onStart reload when the user returns
								// from settings.
								isFirstStart = true;
							}
						});
			}
	}


	/**
	 * async task to fetch status info
	 */
	class StatusInfoTask extends AsyncTask {     
		/**
		 * Fetches the status JSON on the serial executor; a cancelled task yields null, which
		 * handleResult treats as an error.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchStatus((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((JSONObject) result);
		}

		protected JSONObject fetchStatus(Void... params) {
			if (isCancelled()) return null;
			return FindPhoneApi.getStatusInfo(appContext,
					baseInfo);
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			// Content is parsed only when returnCode is 200 and returnValue is an object; every
			// other case goes to showLoadError.
			if (result != null && result.has("returnCode")) {
            	try {
					if (result.getInt("returnCode") == 200) {
						JSONObject json = null;
						try {
	                		json = result.getJSONObject("returnValue");
	                		parseStatusInfo(json);
	                		// After a successful parse, connectivity changes no longer trigger
	                		// reloads.
	                		unregisterNetworkReceiver();
	                	} catch (JSONException e) {
	                		e.printStackTrace();
	                		showLoadError();
	                	}
					} else {
						showLoadError();
					}
				} catch (JSONException e) {
					showLoadError();
				}
			} else {
				showLoadError();
			}	
		}	

	}
	
	/**
	 * Registers the connectivity receiver so a network change retries on its own; the retry button
	 * calls startLoading directly.
	 */
	private void showLoadError() {
		mLoadDataView.hideErrorView();
		mLoadDataView.hideLoading();
		registerNetworkReceiver();
		mLoadDataView.showErrorView(R.string.kc, 
				R.drawable.mu, 
				new View.OnClickListener() {	
					@Override
					public void onClick(View view) {
						mLoadDataView.hideErrorView();
						startLoading();
					}
				});	
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// While registered, each connectivity broadcast reporting an available network starts
			// a new load; the receiver goes away after a successful parse or in onDestroy.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				Log.d("StatusInfoActivity", "the network receiver =" + intent.getAction());
				try {  
					ConnectivityManager manager =
						(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);			

					if (manager != null) {  
						NetworkInfo info = manager.getActiveNetworkInfo();  
						if (info != null && info.isAvailable()) {  
							Log.d("StatusInfoActivity", "the network type =" + info.getType());
							mLoadDataView.showLoading();
							mLoadDataView.hideErrorView();
							startLoading();
						}  
					}  
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			}
		}
	};

	private void registerNetworkReceiver() {
		Log.d("StatusInfoActivity", "network receiver, isReceiver=" + isReceiverRegistered);
		// The flag keeps repeated error paths from registering the same receiver again.
		if (!isReceiverRegistered) {            
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, intentFilter);
			isReceiverRegistered = true;
		}    
	}

	private void unregisterNetworkReceiver() {
		Log.d("StatusInfoActivity", "network unreceiver, isReceiver =" + isReceiverRegistered);
		// Skipped when nothing is registered, so onDestroy and a successful load can both call
		// this.
		if (isReceiverRegistered) {
			unregisterReceiver(networkReceiver);
			isReceiverRegistered = false;
		}
	}

}
