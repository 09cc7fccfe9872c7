/*
 * Plays one bundled raw sound on a loop through a process-wide instance. startRingtone creates the
 * MediaPlayer on demand and ignores repeated calls while playing; stopRingtone releases it so the
 * next start builds a fresh player.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.meizu.flyme.find.R;

public class RingtonePlayer {

    private MediaPlayer player = null;
    private Boolean isPlaying = false;
    private static RingtonePlayer instance = null;
    private Context context;

    /**
     * The Context of the first getInstance call is kept for every later call.
     */
    private RingtonePlayer(Context context) {
        this.context = context;
    }

    public static RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context);
        }
        return instance;
    }

    public void startRingtone() {
        if (!isPlaying) {
            if (player == null) {
                player = MediaPlayer.create(context, R.raw.a);
            }
            // The volume call that follows keeps the music volume as is (ADJUST_SAME) but shows
            // the system volume panel.
            isPlaying = true;
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).
                    adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_SAME,
                            AudioManager.FLAG_SHOW_UI);
            player.setLooping(true);
            player.start();
        }
    }

    public void stopRingtone() {
        // Stopping before any start is a no-op because the player is still null.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            isPlaying = false;
        }
    }
}
