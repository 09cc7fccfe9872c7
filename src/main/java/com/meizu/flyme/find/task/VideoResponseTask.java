/*
 * Video-response command polled every 10 s for up to three polls, so the third poll starts at
 * about 30 s or later, near the 35 s timeout.
 */
package com.meizu.flyme.find.task;

import android.os.Bundle;

import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FeedbackParser;

import org.json.JSONObject;

public class VideoResponseTask extends BaseTask {
    public VideoResponseTask(long taskId, DeviceBaseInfo device) {
        super(taskId, device);
    }

    @Override
    public int getType() {
        return 8192;
    }

    @Override
    public boolean isCountOver() {
        return count >= 3;
    }

    @Override
    public long getInquireDelay() {
        return 10 * 1000;
    }

    @Override
    public long getTimeoutDelay() {
        return 35 * 1000;
    }

    @Override
    public String getAction() {
        return "com.meizu.flyme.find.videoresponse";
    }

    @Override
    public Bundle buildBundle(JSONObject feedback) {
        // No device id is added, so the bundle is exactly what FeedbackParser returns.
        Bundle bundle = FeedbackParser.parseVideoFeedback(feedback);
        return bundle;
    }
}
