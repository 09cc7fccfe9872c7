/*
 * Play-sound command polled every 3 s for up to five polls and ended by a 35 s timeout at the
 * latest. Its extras come from FeedbackParser.
 */
package com.meizu.flyme.find.task;

import android.os.Bundle;

import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FeedbackParser;

import org.json.JSONObject;

public class PlaySoundTask extends BaseTask {
    public PlaySoundTask(long taskId, DeviceBaseInfo device) {
        super(taskId, device);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isCountOver() {
        return count >= 5;
    }

    @Override
    public long getInquireDelay() {
        return 3000;
    }

    @Override
    public long getTimeoutDelay() {
        return 35 * 1000;
    }

    @Override
    public String getAction() {
        return "com.meizu.flyme.find.playsound";
    }

    @Override
    public Bundle buildBundle(JSONObject remark) {
        Bundle b = FeedbackParser.parsePlaySoundFeedback(remark);
        // Adds the task's own device id under "device", which the video task does not.
        b.putString("device", device.deviceId);
        return b;
    }
}
