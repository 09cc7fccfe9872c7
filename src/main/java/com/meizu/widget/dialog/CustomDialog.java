/*
 * Dialog with a title, either a message or a custom content view, and up to two buttons. Callers
 * store the title, the message or view, and the button texts and listeners through the setters
 * before the dialog is first shown. onCreate inflates the layout, and initView reads those fields
 * once. Setter calls after that do not change an already created dialog. Each visible button runs
 * its listener and then dismisses the dialog.
 */
package com.meizu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;

public class CustomDialog extends Dialog {

    private Context mContext;
    private TextView mTitle;
    private TextView mMessage;
    private String mTitleText;
    private String mMessageText;
    private View.OnClickListener mPositiveClickListener;
    private View.OnClickListener mNegativeClickListener;
    private String mPositiveText;
    private String mNegativeText;
    private LinearLayout mContentLayout;
    private View mContentView;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        initView();
    }

    /**
     * The views are looked up first because the following steps write into them.
     * setPositiveButtonEnable also needs mPositiveButton, so it only works after onCreate.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mContentLayout = (LinearLayout) findViewById(R.id.dialog_view);
        mPositiveButton = (Button) findViewById(R.id.positive_btn);
        mNegativeButton = (Button) findViewById(R.id.negative_btn);
        setTitle();
        setContentView();
        setButtonVisibility(mPositiveText, mPositiveButton, mPositiveClickListener);
        setButtonVisibility(mNegativeText, mNegativeButton, mNegativeClickListener);
        setCanceledOnTouchOutside(true);
        setPositiveButtonEnable(true);
    }

    private void setTitle() {
        if (!TextUtils.isEmpty(mTitleText)) {
            mTitle.setText(mTitleText);
        }
    }

    /**
     * A custom view takes precedence over a message and hides the message text. With neither, the
     * whole content area is hidden.
     */
    private void setContentView() {
        if (mContentView != null) {
             mContentLayout.setVisibility(View.VISIBLE);
             mMessage.setVisibility(View.GONE);
             mContentLayout.addView(mContentView);
        } else if (!TextUtils.isEmpty(mMessageText)) {
            mContentLayout.setVisibility(View.VISIBLE);
            mMessage.setText(mMessageText);
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
    }


    private void setButtonVisibility(String itemText, Button button, final View.OnClickListener listener) {
        // An empty or missing text hides the button, so a dialog with no button text set shows no
        // buttons.
        if (TextUtils.isEmpty(itemText)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(itemText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed; the button then only dismisses.
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * The title is only stored here and takes effect when onCreate runs.
     */
    public void setTitle(String title) {
        mTitleText = title;
    }

    /**
     * Overrides Dialog.setTitle so a resource title goes through the same stored text as the
     * String version.
     */
    @Override
    public void setTitle(int resId) {
        mTitleText = mContext.getString(resId);
    }

    public void setMessage(int resId) {
        mMessageText = mContext.getString(resId);
    }


    public void setPositiveButton(int resId, View.OnClickListener listener) {
        mPositiveText = mContext.getString(resId);
        mPositiveClickListener = listener;
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        mNegativeText = mContext.getString(resId);
        mNegativeClickListener = listener;
    }

    public void setView(View view) {
        mContentView = view;
    }

    public void setPositiveButtonEnable(boolean enable) {
        mPositiveButton.setEnabled(enable);
    }

}
