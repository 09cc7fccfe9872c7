/*
 * Shows an editable dialog for typing a text message. On Send, the text is trimmed, stripped of
 * newlines and passed to FindPhoneClient.operatePhone with code 1 for the currently selected
 * serial number. Empty text instead shows a slide notice anchored on the view given to the
 * constructor. A TextWatcher keeps Send enabled only while the field has text and cuts input to
 * MESSAGE_MAX_LENGTH characters, using the text captured in beforeTextChanged to restore the
 * previous content when an already full field grows.
 */
package com.meizu.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.meizu.flyme.find.FindPhoneClient;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.reflect.WindowAttributeProxy;
import com.meizu.flyme.find.util.SlideNoticeUtil;

public class SendMessageDialog extends CustomDialog{
	/**
	 * Upper bound on message length in characters; afterTextChanged cuts longer input back to this
	 * many.
	 */
	private static final int MESSAGE_MAX_LENGTH = 76;
	private Activity mActivity;
	private EditText mMessageEdit;
	/**
	 * Snapshot of the field's text taken just before each edit; afterTextChanged uses it to undo
	 * an over-limit edit of an already full message.
	 */
	private String mTextBeforeChanged;

	/**
	 * The view is used only as the anchor for the failure notice shown when Send is pressed with
	 * empty text.
	 */
	public SendMessageDialog(Activity activity, View view){
		super(activity);
		mActivity = activity;
		init(view);
	}

	private void init(final View view){
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_edit, null);
		mMessageEdit = (EditText) contentView.findViewById(R.id.dialog_edit);
		setView(contentView);
		setTitle(R.string.message_dialog_title);
		setPositiveButton(R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only or newline-only input becomes empty here, so it takes the
				// failure branch even though the button was enabled.
				String msgTxt = mMessageEdit.getText().toString().trim().replace("\n", "");
				if (!TextUtils.isEmpty(msgTxt)) {
					FindPhoneClient findPhoneClient = FindPhoneClient.getInstance(mActivity);
					String sn = findPhoneClient.getSelectSn();
					// Sends the message to the device whose serial number is currently selected in
					// the shared FindPhoneClient.
					findPhoneClient.operatePhone(1, sn, msgTxt);
					StatService.onEvent(mActivity, "3", "sendmsg", 1);
				} else {
					SlideNoticeUtil.getInstance();
					SlideNoticeUtil.showNotice(mActivity,
							mActivity.getResources().getString(R.string.sendOperaFailureHint), view, false, true);
				}
			}
		});
		setNegativeButton(R.string.cancel, null);
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Focus on show, together with the always-visible soft input mode set below,
				// brings the keyboard up as soon as the dialog opens.
				mMessageEdit.requestFocus();
			}
		});
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		// Cleared before the watcher is attached, so this setText does not reach it.
		mMessageEdit.setText("");
		mMessageEdit.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowAttributeProxy.requestNavigationWhite(getWindow().getAttributes());
	}

	// Caps the message at MESSAGE_MAX_LENGTH characters and enables sending only for non-empty text
	private TextWatcher mTextWatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
			mTextBeforeChanged = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){

		}

		@Override
		public void afterTextChanged(Editable s){
			// The enable state follows the raw content, so whitespace-only text still enables
			// Send.
			setPositiveButtonEnable(!TextUtils.isEmpty(s.toString()));
			// If the field already held 76 characters and a paste makes it 80, the old 76
			// characters are restored, so the pasted text is dropped entirely and the cursor moves
			// to the end.
			if (mTextBeforeChanged.length() >= MESSAGE_MAX_LENGTH && s.length() > MESSAGE_MAX_LENGTH) {
				mMessageEdit.setText(mTextBeforeChanged.subSequence(0, MESSAGE_MAX_LENGTH));
				mMessageEdit.setSelection(mMessageEdit.getText().length());
			} else if(s.length() > MESSAGE_MAX_LENGTH){
				mMessageEdit.setText(s.toString().subSequence(0, MESSAGE_MAX_LENGTH));
				mMessageEdit.setSelection(mMessageEdit.getText().length());
			}
		}
	};


}
