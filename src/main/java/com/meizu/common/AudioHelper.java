/*
 * Turns volume changes off and on again through a single audio lock that is kept in a static field
 * and shared by both methods.
 */
package com.meizu.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * @hide
 */
public class AudioHelper{

    private static AudioManager.AudioLock mAudioLock;
    public static void enabledChangeVolume(Context context){
        AudioManager mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Whichever method runs first creates the lock from the audio service, and later calls
        // reuse it, so disabling and re-enabling always act on the same lock.
        if(mAudioLock == null){
            mAudioLock = mAudio.newAudioLock("audio_lock1");
        }
        mAudioLock.reenableChangeVolume();
    }

    public static void disableChangeVolume(Context context){
        AudioManager mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(mAudioLock == null){
            mAudioLock = mAudio.newAudioLock("audio_lock1");
        }
        mAudioLock.disableChangeVolume();
    }
}
