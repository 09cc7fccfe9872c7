/*
 * Base for a command whose result is polled. Subclasses set the type key, poll limit, poll
 * interval, timeout, broadcast action and how the remark becomes broadcast extras.
 */
package com.meizu.flyme.find.task;

import android.os.Bundle;

import com.meizu.flyme.find.info.DeviceBaseInfo;

import org.json.JSONObject;

public abstract class BaseTask {
    public long taskId;
    /**
     * Number of polls made so far. FeedbackInquirer increments it before each request, and
     * isCountOver compares it to the limit.
     */
    public int count;
    public DeviceBaseInfo device;

    public BaseTask(long taskId, DeviceBaseInfo device) {
        this.device = device;
        this.taskId = taskId;
    }

    public abstract int getType();

    public abstract boolean isCountOver();

    public abstract long getInquireDelay();

    public abstract long getTimeoutDelay();

    public abstract String getAction();

    public abstract Bundle buildBundle(JSONObject feedback);

    @Override
    public String toString() {
        return "BaseTask{" +
                "type=" + getType() +
                ", count=" + count +
                ", taskId=" + taskId +
                '}';
    }
}
