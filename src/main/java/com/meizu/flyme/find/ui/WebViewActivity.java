/*
 * Shows one web page in a WebView, with the URL and an optional action bar title supplied through
 * start. On first start, loadPage loads the resolved URL when online and reveals the WebView once
 * progress reaches 100 or, after three seconds, whenever the page is partly loaded. When offline
 * it shows an empty view and registers a connectivity receiver that calls loadPage again.
 * PageWebViewClient sends each link through handleUrl, which may pass it to another app, and
 * applies separate loading rules when the page is one fixed thread URL. SSL errors are decided by
 * the user, Back steps through the WebView history first, and downloads go out as VIEW intents.
 */
package com.meizu.flyme.find.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.CommonUtils;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.ServerUrls;
import com.meizu.flyme.find.util.DialogUtil;
import com.meizu.widget.LoadDataView;

import flyme.support.v7.app.ActionBar;

import java.net.URISyntaxException;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String url;
    private String title;
    private Activity activity;
    private LoadDataView loadDataView;
    private String tag = "LoadWebActivity";
    /**
     * True only when the URL equals one fixed address; it switches shouldOverrideUrlLoading to the
     * loading rules for that page.
     */
    private boolean isBbsThread;

    /**
     * Starts the page with no title, so the action bar title is left unchanged.
     */
    public static void start(Activity activity, String url) {
        start(activity, url, null);
    }

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("uri", url);
        intent.putExtra("title", title);
        intent.setClass(activity, WebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        applyTopPadding((ViewGroup) findViewById(R.id.dm));
        setupActionBar();
        this.activity = this;
        webView = (WebView) findViewById(R.id.fn);
        loadDataView = (LoadDataView) findViewById(R.id.dz);
        Bundle extras = getIntent().getExtras();
        // Without extras, url and title stay null.
        if (extras != null) {
            url = extras.getString("uri");
            title = extras.getString("title");
        }

        ActionBar actionBar = f();
        if (actionBar != null && !TextUtils.isEmpty(title)) {
            actionBar.a(title);
        }

        // A null url compares as false, so the special link rules stay off.
        isBbsThread = "http://forum.example/thread-111296-1-1.html".equals(url);

        //控制webview属性
        webSettings = webView.getSettings();
        //设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置WebView是否支持使用屏幕控制缩放比例。
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Together with overview mode, pages laid out for a wide viewport open zoomed out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //禁止长按弹出菜单
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Downloads are not handled inside the WebView; DownloadStartListener hands them to
        // another app.
        webView.setDownloadListener(new DownloadStartListener());
        webView.setWebViewClient(new PageWebViewClient());

    }

    /**
     * Reached from the progress callback and from the delayed check, so both null checks keep it
     * safe to call at either time.
     */
    private void showWebView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (loadDataView != null) {
            loadDataView.hideLoading();
        }
    }

    private void loadPage() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Once online, the connectivity listener is removed first so that later network
            // changes do not reload the page.
            unregisterNetworkReceiver();
            loadDataView.showLoadingDelayed();
            try {
                // An exception from resolving or loading is only printed; the progress callback
                // and the delayed check below are still installed.
                webView.loadUrl(ServerUrls.resolve(url));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100) {
                        showWebView();
                    }
                }
            });
            // Fallback for slow pages: 3000 ms after the load starts, a page at 60% progress is
            // shown anyway. Progress 0 shows nothing yet, and 100 was already handled by
            // onProgressChanged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !isFinishing()) {
                        final int progress = webView.getProgress();
                        if (progress > 0 && progress < 100) {
                            showWebView();
                        }
                    }
                }
            }, 3000L);
        } else {
            registerNetworkReceiver();
            loadDataView.showEmptyView(R.string.j1, R.drawable.ms, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                    // Sets the field declared further down, so the next onStart, after returning
                    // from settings, calls loadPage again.
                    firstLoad = true;
                }
            });
        }
    }

    /**
     * 显示对话框询问是否(疑似钓鱼)
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {
        // The pending load waits on the handler: the positive button continues with the page and
        // the negative one cancels it.
        DialogUtil.showDialogWithButtons(this,
                R.string.cv,
                R.string.cx,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                        dialog.dismiss();
                    }
                },
                R.string.cw,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
    }

    private boolean handleUrl(String url) {
        // Hands the url to an installed app if one can open it, or to the market search for its package.
        Intent intent;

        try {
            // With URI_INTENT_SCHEME, intent: URIs become their encoded intent and ordinary URLs
            // become a VIEW intent for that data.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            Log.w(tag, "Bad URI " + url + ": " + ex.getMessage());
            return false;
        }

        // Limiting the intent to browsable activities and dropping any explicit component or
        // selector means a link cannot target an arbitrary named activity.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        // When nothing resolves, an intent that names a package sends the user to a market search
        // for it and counts as handled; without a package the WebView decides.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            final String packageName = intent.getPackage();

            if (packageName != null) {
                Intent dummy = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                dummy.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(dummy);
                return true;
            } else {
                return false;
            }
        }

        // Non-web schemes are always handed off, while web URLs go to an app only when
        // hasIntentHandler finds a specific filter. startActivityIfNeeded returns false when the
        // best match is this activity itself, and the link then stays in the WebView.
        if (!Patterns.WEB_URL.matcher(url).matches() || hasIntentHandler(intent)) {
            try {
                if (activity.startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } catch (ActivityNotFoundException ex) {
                return false;
            }
        }

        return false;
    }

    /**
     * A match counts only if its filter declares at least one data authority and one data path, so
     * apps whose filters give no data path, such as general browsers, do not count. Example: a
     * filter with a host but no path gives false.
     */
    private boolean hasIntentHandler(Intent intent) {
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

        if (resolveInfos == null || resolveInfos.size() == 0) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            IntentFilter filter = resolveInfo.filter;

            if (filter != null
                    && filter.countDataAuthorities() != 0
                    && filter.countDataPaths() != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides, link by link, which links load in this WebView and routes load errors and SSL
     * errors.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This runs for every link on every page. A link taken by another activity is not
            // loaded here; what follows decides whether the WebView loads the rest.
            if (handleUrl(url)) {
                return true;
            }
            // On the fixed thread page the client loads links itself and always returns true.
            // Non-http links that handleUrl did not take are dropped, and the one exact details
            // URL loads only when the named package is not installed; otherwise tapping it does
            // nothing.
            if (isBbsThread) {
                if (url != null) {
                    if (CommonUtils.isHttpUrl(url)) {
                        if ("http://res.example/resources/butterfly/html/app/details.html?packageName=com.meizu.flyme.flymebbs".equals(url)) {
                            if (!CommonUtils.isPackageInstalled(
                                    getApplicationContext(), "com.meizu.flyme.flymebbs")) {
                                view.loadUrl(url);
                            }
                        } else {
                            view.loadUrl(url);
                        }
                    }
                }
                return true;
            }

            // Returning false lets the WebView load the link normally.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the WebView steps back to the previous history entry instead of
            // staying on the error.
            view.goBack();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Each SSL error is left open until the user answers the dialog.
            showSslErrorDialog(handler);
        }
    }

    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s, String s1, String s2, long l) {
            // The URL goes to whatever app handles a VIEW intent for it; the content type and
            // length arguments are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is history, Back stays in the page; on the first page it falls through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the session has timed out, every touch is consumed and never reaches the WebView.
        if (SessionManager.handleSessionTimeout(getApplicationContext())) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Makes onStart load only once, unless the settings button sets it back to true.
     */
    private boolean firstLoad = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (firstLoad) {
            firstLoad = false;
            loadDataView.hideEmptyView();
            loadPage();
        }
        // Paired with trackEventEnd in onStop, so each visible period is timed.
        StatsTracker.getInstance(getApplicationContext()).trackEvent("page_webview");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance(getApplicationContext()).trackEventEnd("page_webview");
    }

    @Override
    protected void onDestroy() {
        // The WebView cache and history are cleared before super.onDestroy runs, while the view is
        // still in use by this activity.
        webView.clearCache(true);
        webView.clearHistory();
        loadDataView.hideLoading();
        loadDataView.hideEmptyView();
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    /**
     * The isReceiverRegistered flag keeps a second call from registering the receiver twice.
     */
    private void registerNetworkReceiver() {
        Log.d(tag, "network receiver, isReceiver=" + isReceiverRegistered);
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * The isReceiverRegistered flag matters because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterNetworkReceiver() {
        Log.d(tag, "network unreceiver, isReceiver =" + isReceiverRegistered);
        if (isReceiverRegistered) {
            unregisterReceiver(networkReceiver);
            isReceiverRegistered = false;
        }
    }

    private boolean isReceiverRegistered;

    /**
     * Each connectivity broadcast that reports an available network calls loadPage, which
     * unregisters this receiver once it finds the network online, so the retry happens once per
     * offline period.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, android.content.Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Log.d(tag, "the network receiver =" + intent.getAction());
                try {
                    ConnectivityManager conn = (ConnectivityManager) c.getSystemService(Activity.CONNECTIVITY_SERVICE);
                    if (conn != null) {
                        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                            Log.d(tag, "the network type =" + activeNetInfo.getType());
                            loadDataView.showLoadingDelayed();
                            loadDataView.hideEmptyView();
                            loadPage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
