/*
 * Overlays a loading indicator and an empty or error view on a frame and switches them on and off.
 * Loading can show at once or after 500 ms. hideLoading cancels a pending delayed show, so a load
 * that finishes within 500 ms never shows the indicator. The one-letter methods and the error-view
 * names only forward to the full-named methods.
 */
package com.meizu.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.flyme.find.R;

public class LoadDataView extends FrameLayout {
    private RelativeLayout contentLayout;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private TextView loadingText;
    private Context context;
    private Handler handler;

    public LoadDataView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public LoadDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public LoadDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.b3, this);
        contentLayout = (RelativeLayout) view.findViewById(R.id.ga);
        loadingView = (LoadingView) view.findViewById(R.id.kp);
        loadingText = (TextView) view.findViewById(R.id.kq);
        emptyView = (EmptyView) view.findViewById(R.id.gb);
        // The handler is bound to the main looper, so the delayed show runs on the UI thread
        // whichever thread posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    public void showLoading() {
        // This frame and the content layout are made visible as well, since hideLoading sets the
        // content layout to GONE.
        setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.a();
    }

    /**
     * A single shared instance, so removeCallbacks can find and drop a pending post.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoading();
        }
    };

    public void showLoadingDelayed(){
        // Removing first makes repeated calls restart the 500 ms wait instead of queueing several
        // shows.
        handler.removeCallbacks(showLoadingRunnable);
        handler.postDelayed(showLoadingRunnable, 500);
    }

    public void hideLoading() {
        // Leaves this frame's own visibility and the empty view unchanged.
        handler.removeCallbacks(showLoadingRunnable);
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.b();
    }

    public void hideEmptyView(){
        emptyView.setVisibility(View.GONE);
    }
    public void showEmptyView(int title, int image, OnClickListener listener) {
        // A title of 0, or one that resolves to empty text, keeps the previous title, while an
        // image of 0 clears the image. The listener is set as given, and null removes any earlier
        // one. Every call restarts a 100 ms fade-in from transparent and leaves loading as it is.
        setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        if (title != 0) {
            String titleText = context.getText(title).toString();
            if (!TextUtils.isEmpty(titleText)) {
                emptyView.setTitle(titleText);
            }
        }
        if (image != 0) {
            emptyView.setImageDrawable(getResources().getDrawable(image));
        } else {
            emptyView.setImageDrawable(null);
        }
        if (listener == null) emptyView.setOnClickListener(null);
        else emptyView.setOnClickListener(listener);

        emptyView.setAlpha(0);
        emptyView.animate().alpha(1).setDuration(100).start();
    }

    /** hideEmptyView under its short name. */
    public void a() {
        hideEmptyView();
    }

    /** hideLoading under its short name. */
    public void b() {
        hideLoading();
    }

    /** showEmptyView under its short name. */
    public void d(int title, int image, OnClickListener listener) {
        showEmptyView(title, image, listener);
    }

    /** showLoading under its short name. */
    public void e() {
        showLoading();
    }

    /** hideEmptyView under the name the status screen calls. */
    public void hideErrorView() {
        hideEmptyView();
    }

    /** showEmptyView under the name the status screen calls. */
    public void showErrorView(int title, int image, OnClickListener listener) {
        showEmptyView(title, image, listener);
    }
}
