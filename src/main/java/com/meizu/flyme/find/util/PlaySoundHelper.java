/*
 * Plays the bundled asset finder.mp3 in a loop through one MediaPlayer. The player is held by a
 * shared instance that keeps the Context of its first caller. startPlaySound does nothing while
 * mIsPlayingSound is set. stopPlaySound stops and releases the player and clears the flag, so the
 * next start builds a new player.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * This is the helper to play alarm sound
 */
public class PlaySoundHelper {

    private static PlaySoundHelper mPlaySoundHelper = null;
    private MediaPlayer mMediaPlayer = null;
    private Context mContext;
    private Boolean mIsPlayingSound = false;

    private PlaySoundHelper(Context context) {
        mContext = context;
    }

    public static PlaySoundHelper getInstance(Context context) {

        if (mPlaySoundHelper == null) {
            mPlaySoundHelper = new PlaySoundHelper(context);
        }
        return mPlaySoundHelper;
    }

    public void startPlaySound(){

        if (!mIsPlayingSound) {

            if (mMediaPlayer == null)
                mMediaPlayer = new MediaPlayer();

            // Set before loading, so it stays true even if the load below throws IOException; only
            // stopPlaySound clears it.
            mIsPlayingSound = true;

            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            // ADJUST_SAME keeps the music volume unchanged, and FLAG_SHOW_UI shows the volume
            // panel so the user sees the current level.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd("finder.mp3");
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Looping keeps the sound going until stopPlaySound is called.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlaySound(){

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // A released MediaPlayer cannot be reused, so the field is cleared and the next start
            // creates a fresh one.
            mMediaPlayer = null;

            mIsPlayingSound = false;
        }
    }
}
