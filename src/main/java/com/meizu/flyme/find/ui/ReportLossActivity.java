/*
 * Reports a bound device as lost and can optionally register a contact phone number. onCreate
 * reads the device extra, builds the statistics parameters and wires the gradient layout. A click
 * on that layout disables it, broadcasts the lock status and runs reportLoss in the background.
 * After a code of 200, a contact sync may run; then, if the number field holds exactly 11
 * characters, uploadPhoneNumber runs as well. Every outcome sends a local
 * "com.meizu.flyme.find.lockstatus" broadcast built from the shared fields lockEnabled, lockStatus
 * and sendPhoneNumber. Successful paths finish the screen, and keyboard callbacks slide the lock
 * icon up and back.
 */
package com.meizu.flyme.find.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.common.b.a_2;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.widget.BottomGradientLayout;
import com.meizu.widget.InputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <报失页面>
 * 
 */
public class ReportLossActivity extends BaseActivity implements InputLayout.KeyBoardListener {

	private Context appContext;
	private Activity activity;
	private BottomGradientLayout gradientLayout;
	private EditText phoneEditText;
	/**
	 * Set only by the upload result; when true, the status broadcast also carries the typed
	 * number.
	 */
	private boolean sendPhoneNumber;
	/**
	 * False while a report is running and true once its result arrives; it is sent under the key
	 * "enble".
	 */
	private boolean lockEnabled;
	private TextView hintText;
	private TextView tipText;
	private InputLayout inputLayout;
	private ImageView lockIcon;
	/**
	 * Kept so that onKeyboardHide can reverse the same animation; null until the keyboard has
	 * first been shown.
	 */
	private ValueAnimator slideAnimator;
	private Map<String, String> reportParams;
	/**
	 * Taken from the device's international flag; when true, the number field is hidden, stays
	 * empty and so never passes the 11-character check.
	 */
	private boolean hideInput;
	private DeviceBaseInfo deviceInfo;
	// 随锁定状态广播发送的状态值
	private int lockStatus = 10;

	private BoundDeviceInfo boundDeviceInfo;

	public static void start(Activity activity,BoundDeviceInfo deviceInfo) {
		Intent intent = new Intent();
		intent.setClass(activity, ReportLossActivity.class);
		intent.putExtra("boundDeviceInfo", deviceInfo);
		// Started without a result; other screens learn the outcome only from the local status
		// broadcast.
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
        applyTopPadding((ViewGroup)findViewById(R.id.dm));
        setupActionBar();
		this.activity = ReportLossActivity.this;
		this.appContext = activity.getApplicationContext();
		// The extra is required, because boundDeviceInfo is dereferenced on the following lines.
		boundDeviceInfo = (BoundDeviceInfo) getIntent().getExtras().getParcelable(
				"boundDeviceInfo");
		deviceInfo= DeviceBaseInfo.fromBoundDeviceInfo(boundDeviceInfo);
		hideInput=boundDeviceInfo.international;
		// This must follow the appContext assignment, because initReportParams uses appContext to
		// get the AccountManager.
		initReportParams(boundDeviceInfo);

		this.hintText=(TextView)findViewById(R.id.et);
		this.tipText=(TextView)findViewById(R.id.es);
		this.inputLayout=(InputLayout)findViewById(R.id.e3);
		inputLayout.setKeyBoardListener(this);
		this.lockIcon=(ImageView)findViewById(R.id.er);
		this.phoneEditText=(EditText)findViewById(R.id.eu);
		phoneEditText.setVisibility(hideInput?View.GONE:View.VISIBLE);
		this.gradientLayout = (BottomGradientLayout) findViewById(R.id.eq);
		gradientLayout
				.setOnClickGradientLayoutListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the layout before the background call stops a second click
						// from sending a duplicate report. The broadcast sent here carries
						// enble=false and the current lockStatus.
						lockEnabled = false;
						gradientLayout.setGradientLayoutEnable(lockEnabled);
						StatsTracker.getInstance(appContext).trackParams(
								"action_report_loss", reportParams);
						sendLockStatusBroadcast();
						reportLoss();
					}
				});
		phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint text color follows the number field's focus: one color while focused
				// and another when focus leaves.
				int res=hasFocus? R.color.b2: R.color.ha;
					int color=activity.getResources().getColor(res);
					hintText.setTextColor(color);
			}
		});
		// Devices that pass the brand check get a different tip text.
		if(boundDeviceInfo.isBrandMeizu()){
			tipText.setText(R.string.ob);
		}
	}

	private void initReportParams(BoundDeviceInfo boundDeviceInfo) {
		reportParams=new HashMap<String,String>();
		AccountManager accountManager=AccountManager.getInstance(appContext);
		String accountName=accountManager.getAccountName();
		reportParams.put("account_name", accountName);
		reportParams.put("imei", boundDeviceInfo.imei);
		reportParams.put("sn", boundDeviceInfo.sn);
	}

	private void reportLoss() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
                // The return code of this call decides everything that follows, including whether
                // the contact sync runs.
                int returnCode = FindPhoneApi.operatePhone(appContext, 512,
                        deviceInfo, "reportLoss","");
                // 同步云通讯录
                if(returnCode==200 && boundDeviceInfo.hasFeature(1)){
                    StatsTracker.getInstance(appContext).trackValue(
                            "contacter_synchronous_count", "");
                    ArrayList<String> sources = new ArrayList<>();
                    sources.add("contact");
                    boolean success = FindPhoneApi.syncSources(getApplicationContext(), deviceInfo, sources);
                    if(success){
                        StatsTracker.getInstance(appContext).trackValue(
                                "contacter_sync_success_count", "");
                    }
                }
                return returnCode;
			}

			@Override
			protected void onPostExecute(Integer returnCode) {
				super.onPostExecute(returnCode);
				onReportResult(returnCode);
			}

			protected void onReportResult(Integer returnCode) {
				// Set before branching, so the broadcast on every path reports the control as
				// enabled again.
				lockEnabled = true;
				if (returnCode ==200) {
					// Set to 40 only on success; after a failure, lockStatus keeps its previous
					// value.
					lockStatus = 40;
					String phoneNumber = phoneEditText.getText().toString();
					// Only exactly 11 characters trigger the upload; for example, a 10-character
					// entry skips it and the screen finishes at once.
					if (phoneNumber.length()==11) {
						StatsTracker.getInstance(appContext).trackParams(
								"action_online_remind",
								reportParams);
						uploadPhoneNumber();
					}else{
						sendLockStatusBroadcast();
						finish();
					}
				} else {
					// On failure the screen stays open and the layout is re-enabled, so the user
					// can try again.
					DialogUtil.showDialog(activity,R.string.kq,R.string.mr);
					gradientLayout.setGradientLayoutEnable(lockEnabled);
					sendLockStatusBroadcast();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void uploadPhoneNumber() {
		// Read on the UI thread before the task starts, so the background code never touches the
		// view.
		final String phoneNumber = phoneEditText.getText().toString();
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int returnCode = FindPhoneApi.openSms(appContext,deviceInfo,phoneNumber);
				return returnCode;
			}

			@Override
			protected void onPostExecute(Integer returnCode) {
				super.onPostExecute(returnCode);
				onUploadResult(returnCode);
			}

			protected void onUploadResult(Integer returnCode) {
				// Only a 200 code makes the broadcast include phoneNumber. The screen finishes
				// whatever the outcome.
				sendPhoneNumber = returnCode == 200;
				sendLockStatusBroadcast();
				finish();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void sendLockStatusBroadcast() {
        Intent intent = new Intent("com.meizu.flyme.find.lockstatus");
        intent.putExtra("enble",lockEnabled);
        intent.putExtra("lockStatus",lockStatus);
        if (sendPhoneNumber) {
            intent.putExtra("phoneNumber", phoneEditText.getText().toString());
        }
        // LocalBroadcastManager keeps this broadcast inside the app's own process.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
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
				"page_report_loss");
	}

	protected void onStop() {
		super.onStop();
		StatsTracker.getInstance(appContext).trackEventEnd(
				"page_report_loss");
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onKeyboardShow() {
		animateIcon(true);
	}
	
	@Override
	public void onKeyboardHide() {
		animateIcon(false);
	}
	
	/**
	 * Each time the keyboard is shown, a new animator is built from the icon's current position.
	 * Hiding reverses only the last animator and does nothing before the first show.
	 */
	private void animateIcon(boolean isShown){
		if(isShown){
			// For example, with the icon top at 300 and the tip text top at 120, the icon's top
			// margin animates from 300 to 180.
			slideAnimator = createSlideAnimator(lockIcon, -tipText.getTop());
			slideAnimator.start();
		}else if(slideAnimator != null){
			lockIcon.setVisibility(View.VISIBLE);
			slideAnimator.reverse();
		}
	}
	
	private ValueAnimator createSlideAnimator(final View view, int offset) {
		int origin = view.getTop();
		int distance = origin + offset;
		// The top margin is animated rather than a translation, so every frame reapplies the
		// layout params and triggers a relayout. setMargins also forces the left, right and bottom
		// margins to 0.
		ValueAnimator animator = ValueAnimator.ofInt(origin, distance);
		animator.setDuration(416);
		animator.setInterpolator(new a_2(0.33f, 0, 0.4f, 1));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
				mParams.setMargins(0,(Integer)animation.getAnimatedValue(),0,0);
				Log.e("onAnimationUpdate:", animation.getAnimatedValue()+"");
				view.setLayoutParams(mParams);
			}
		});
		return animator;
	}
	
}
