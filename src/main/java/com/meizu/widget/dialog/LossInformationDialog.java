/*
 * Dialog listing the contacts to use after a phone is lost. The constructor inflates the list and
 * hands it to CustomDialog as the content view, along with a title and a single dismiss-only
 * button. It then wires each entry. The first three entries open the dialer with the entry's text
 * as the number. The last two open an in-app web page titled with the entry's text. The view
 * passed in anchors the notice shown when there is no network.
 */
package com.meizu.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.ui.WebViewActivity;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.SlideNoticeUtil;

public class LossInformationDialog extends CustomDialog {

    /**
     * Separate reference to the context, used here to inflate the layout and to start activities.
     */
    private Context mContext;
    /**
     * Anchor for the no-network notice; it is not part of the dialog.
     */
    private View mView;
    private TextView mTvMove;
    private TextView mTvLink;
    private TextView mTvTelecom;
    private TextView mTvCallBank;
    private TextView mTvWeChat;

    public LossInformationDialog(Context context, View view) {
        super(context);
        mContext = context;
        mView = view;
        init();
    }

    private void init() {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_loss_information, null);
        mTvMove = (TextView) layout.findViewById(R.id.tv_move);
        mTvLink = (TextView) layout.findViewById(R.id.tv_link);
        mTvTelecom = (TextView) layout.findViewById(R.id.tv_telecom);
        mTvCallBank = (TextView) layout.findViewById(R.id.tv_call_bank);
        mTvWeChat = (TextView) layout.findViewById(R.id.tv_wechat);
        setView(layout);
        setTitle(R.string.loss_infomation_dialog_title);
        // The listener is null, so the button only dismisses.
        setPositiveButton(R.string.loss_infomation_know, null);
        mTvMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number dialed is whatever text the layout shows in this entry.
                callPhone(mTvMove.getText().toString());
            }
        });
        mTvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(mTvLink.getText().toString());
            }
        });
        mTvTelecom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(mTvTelecom.getText().toString());
            }
        });
        mTvCallBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goWebView("http://forum.example/thread-196170-1-1.html", mTvCallBank.getText().toString());
            }
        });
        mTvWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goWebView("http://110.qq.com", mTvWeChat.getText().toString());
            }
        });

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
     * example, the text 12345 becomes the URI tel:12345.
     */
    private void callPhone(String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phoneNum));
        mContext.startActivity(intent);
    }


    private void goWebView(String uriStr, String title) {
        // Without a network the page is not opened; a notice near mView reports the failure
        // instead.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            SlideNoticeUtil.getInstance();
            SlideNoticeUtil.showNotice(mContext, mContext.getString(R.string.networkBrokenDown), mView, false, true);
        } else {
            Intent intent = new Intent();
            // These extra keys are how the started activity receives the page address and its
            // title.
            intent.putExtra("uri", uriStr);
            intent.putExtra("title", title);
            intent.setClass(mContext, WebViewActivity.class);
            mContext.startActivity(intent);
        }
    }

}
