/*
 * Shows a web page in a WebView, taking its address and action bar title from the intent extras
 * "uri" and "title". Links inside the page go through checkUrlLoading, which hands them to an
 * installed app when one fits, opens a market search when the named app is missing, and otherwise
 * lets the page load in place. Downloads go to an external viewer, SSL errors cancel the load,
 * load errors step back a page, and Back walks the WebView history before leaving. Touches are
 * swallowed while Utility.checkTimeout reports a timeout.
 */
package com.meizu.flyme.find.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.reflect.ActionBarProxy;
import com.meizu.flyme.find.reflect.BlurDrawProxy;
import com.meizu.flyme.find.util.ServerUrls;
import com.meizu.flyme.find.util.SmartBarPaddingUtil;
import com.meizu.flyme.find.util.Utility;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;

public class LoadWebActivity extends BaseActivity {

	private String TAG = "LoadWebActivity";
	/** 加载页面 */
	private WebView mWebView;
	/**正在加载层*/
	private LinearLayout mLoadingLayout;

	private Activity mActivity;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_web_activity); 
		mActivity=this;
		mWebView = (WebView) findViewById(R.id.webView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		
		ActionBarProxy.initActionBar(LoadWebActivity.this);
		// The WebView's padding is reused as its margins, with the status bar plus action bar
		// height added on top and the action bar height added at the bottom.
		if (BlurDrawProxy.getDrawBlurRectMethod() != null
				&& ActionBarProxy.checkIsSmartBar()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// 为ActionBar和SmartBar留出空间
			params.setMargins(
					mWebView.getPaddingLeft(),
					mWebView.getPaddingTop()
							+ SmartBarPaddingUtil
									.getActionBarStatusBarHeight(getApplicationContext()),
					mWebView.getPaddingRight(),
					mWebView.getPaddingBottom()
							+ SmartBarPaddingUtil
									.getActionBarHeight(getApplicationContext()));

			mWebView.setLayoutParams(params);
		}

		setupFakeActionBar(findViewById(R.id.top_blurview_stub));
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with "uri"; without them this line or the equals
		// check below throws a NullPointerException.
		String uri = bundle.getString("uri");
		String title = bundle.getString("title");
		getActionBar().setTitle(title);
		WebSettings webSettings = mWebView.getSettings();
		
		
		if (!uri.equals("http://forum.example/thread-111296-1-1.html")) { // 该页面不开启js
			webSettings.setJavaScriptEnabled(true);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		try {
			// Any exception from ServerUrls.resolve or loadUrl is only printed, and the activity
			// stays open.
			mWebView.loadUrl(ServerUrls.resolve(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The WebView and the loading layer swap only at 100; any earlier progress value
				// changes nothing.
				if (newProgress == 100) {
					mWebView.setVisibility(View.VISIBLE);
					mLoadingLayout.setVisibility(View.GONE);
				}
			}

		});

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	/**
	 * Returns true when the URL was handed to another activity and false when the WebView should
	 * load it itself. A URL that cannot be parsed as an intent URI is logged and loaded normally.
	 */
	private boolean checkUrlLoading(String url) {
		boolean overriding = false;
		Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			Log.w(TAG, "Bad URI " + url + ": " + e.getMessage());
			return false;
		}
		// If no activity resolves the intent and it names a package, a market search for that
		// package opens and the load is consumed; with no package the WebView tries the URL
		// itself.
		if (mActivity.getPackageManager().
				resolveActivity(intent, 0) == null) {
			String packagename = intent.getPackage();
			if (packagename != null) {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pname:" + packagename));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				mActivity.startActivity(intent);
				overriding = true;
			}
		} else {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Component and selector are cleared so the handler is picked only by action, data and
			// categories, not by a class named in the URL.
			intent.setComponent(null);
			intent.setSelector(null);
			Matcher m = Patterns.WEB_URL.matcher(url);
			// Non-web URLs, such as custom schemes, always try an external activity. A plain web
			// URL leaves the WebView only when an app declares a filter for that specific host and
			// path; an http link matched only by generic browsers returns false and loads inline.
			if(!m.matches() || isSpecializedHandlerAvailable(intent)) {
			try {
				// With request code -1 this returns false when this activity would itself be the
				// best handler, and the URL then loads in the WebView.
				if (mActivity.startActivityIfNeeded(intent, -1)) {
					overriding = true;
				} else {
					// Couldn't resolve an activity, we are going to try to show
					// the URL normally.
					overriding = false;
				}
			} catch (ActivityNotFoundException ex) {
				overriding = false;
			}
			}else{
				overriding = false;
			}
		}
		return overriding;
	}

	/**
	 * True as soon as one matching activity's filter declares at least one data authority and at
	 * least one data path. Handlers with no filter, or with either count at zero, are skipped, so
	 * an empty or null result gives false.
	 */
	private boolean isSpecializedHandlerAvailable(Intent intent) {
		 PackageManager pm = mActivity.getPackageManager();
	        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
	                PackageManager.GET_RESOLVED_FILTER);
	        if (handlers == null || handlers.size() == 0) {
	            return false;
	        }
	        for (ResolveInfo resolveInfo : handlers) {
	            IntentFilter filter = resolveInfo.filter;
	            if (filter == null) {
	                // No filter.
	                continue;
	            }
	            if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
	                // No data.
	                continue;
	            }
	            return true;
	        }
		return false;
	}

	/**
	 * 处理Webview中的客户端重定向
	 * 
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return checkUrlLoading(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error returns the WebView to the previous page.
			view.goBack();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// SSL errors always cancel the load and never proceed.
			handler.cancel();
		}
	}

	class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The file is not fetched here; its URL goes to whatever app handles ACTION_VIEW for
			// it.
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		// true also clears the on-disk cache files, not only memory.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history, and only an empty history lets the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While checkTimeout returns true, the touch is consumed and never reaches any view.
		if (Utility.checkTimeout(this)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
