/*
 * Dialog that asks a remote device, identified by its serial, to ring, and lets the user preview
 * the sound locally first. The positive button sends the request through FindPhoneClient and
 * records a statistics event. The sound line toggles local playback through the shared
 * PlaySoundHelper. Dismissing the dialog stops that playback.
 */
package com.meizu.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.meizu.flyme.find.FindPhoneClient;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.PlaySoundHelper;

public class PlaySoundDialog extends CustomDialog {

    private Context mContext;
    private String mSn;
    /**
     * Tracks whether the local preview is playing. It starts false, so the first tap starts
     * playback.
     */
    private boolean mIsPlaySound;
    private TextView mTvSound;
    private PlaySoundHelper mPlaySoundHelper;

    public PlaySoundDialog(Context context, String sn) {
        super(context);
        mContext = context;
        mSn = sn;

        mPlaySoundHelper = PlaySoundHelper.getInstance(mContext);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_playsound_layout, null);
        mTvSound = (TextView) layout.findViewById(R.id.tv_sound);
        setView(layout);
        setTitle(R.string.play_sound_title);
        setPositiveButton(R.string.btn_send_sound, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this runs, CustomDialog dismisses the dialog, which also stops the local
                // preview.
                FindPhoneClient.getInstance(mContext).operatePhone(4, mSn, "");
                StatService.onEvent(mContext, "2", "playsound", 1);
            }
        });
        setNegativeButton(R.string.cancel, null);

        mTvSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, activated state and label switch together, so the next tap does the
                // opposite.
                if (mIsPlaySound) {
                    mPlaySoundHelper.stopPlaySound();
                    mTvSound.setActivated(false);
                    mTvSound.setText(mContext.getString(R.string.tv_pause_sound));
                    mIsPlaySound = false;
                } else {
                    mPlaySoundHelper.startPlaySound();
                    mTvSound.setActivated(true);
                    mTvSound.setText(mContext.getString(R.string.tv_playing_sound));
                    mIsPlaySound = true;
                }
            }
        });

        // Every dismissal, whether by button, back key or outside touch, stops the local sound so
        // it does not outlive the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mPlaySoundHelper.stopPlaySound();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
