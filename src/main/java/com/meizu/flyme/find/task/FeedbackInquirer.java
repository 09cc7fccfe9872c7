/*
 * Tracks at most one pending command per type and drives it with delayed messages on a main-looper
 * handler. addTask queues a first poll and a timeout. Each poll asks FeedbackTaskUtil for the
 * result, and its callback either reschedules the poll or finishes the command. Finishing means
 * telling DeviceStateManager, sending a local broadcast and removing the task. The timeout path
 * does the same without a remark.
 */
package com.meizu.flyme.find.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.DeviceStateManager;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.manager.Manager;
import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.util.FeedbackTaskUtil;
import com.meizu.flyme.find.util.FindPhoneApi;

import org.json.JSONObject;

// 定时查询任务的反馈，拿到反馈、查询次数用完或超时后发送反馈广播
public class FeedbackInquirer extends Manager {

    /**
     * Keyed by task type, so only one task per type is live.
     */
    private SparseArray<BaseTask> tasks = new SparseArray<>();
    private Context context;

    public FeedbackInquirer() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public int getType() {
        return TYPE_STRONG;
    }

    public void addTask(int type, long taskId, DeviceBaseInfo device) {
        BaseTask task = TaskFactory.createTask(type, taskId, device);
        if (task != null) {
            LogHelper.logDebug("FeedbackInquirer addTask, type is " + type);
            // Tasks are keyed by type, so a second task of the same type replaces the first.
            // Messages already queued for the earlier one are dropped before the new task starts.
            handler.removeMessages(type);
            tasks.put(type, task);
            scheduleNextInquire(task);
            scheduleTimeOut(task);
        }
    }

    public void removeTask(int type) {
        LogHelper.logDebug("FeedbackInquirer removeTask, type is " + type);
        tasks.remove(type);
        handler.removeMessages(type);
    }

    /**
     * Queued messages stay in the handler but do nothing, because handleMessage ignores any type
     * missing from tasks.
     */
    public void clearTasks() {
        tasks.clear();
    }

    /**
     * Runs on the main thread. msg.what is the task type and arg1 picks polling or timeout, so
     * removeMessages(type) cancels both kinds at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                BaseTask task = tasks.get(msg.what);
                if (task != null) {
                    switch (msg.arg1) {
                        case InquireMsgType.CheckFeedback:
                            checkFeedback(task);
                            break;
                        case InquireMsgType.TimeOver:
                            handleTimeOut(task);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private void checkFeedback(BaseTask task) {
        // Incremented before the request, so the count includes the poll now in flight. For
        // PlaySoundTask the fifth poll makes count 5, and its result is broadcast even without
        // feedback.
        task.count++;
        FeedbackTaskUtil.FeedbackCallback voiceResponseCallback = new FeedbackTaskUtil.FeedbackCallback() {
            @Override
            public void onFeedbackResult(FindPhoneApi.FeedbackRecord record) {
                // A null record means no answer yet. Once the limit is reached,
                // scheduleNextInquire only logs, and the pending timeout ends the task.
                if (record == null) {
                    scheduleNextInquire(task);
                    return;
                }
                // Looked up again by the record's type, so a result arriving after removal is
                // dropped, and one arriving after replacement applies to the current task.
                BaseTask task = tasks.get(record.type);
                if (task == null) {
                    LogHelper.logDebug("Feedback called, but has no task.");
                    return;
                }
                // Only status 1 counts as feedback; any other status keeps polling until the
                // limit.
                boolean hasFeedback = record.status == 1;
                if (task.isCountOver() || hasFeedback) {
                    StringBuilder logToSave = new StringBuilder("checkFeedback.onCalled, sendFeedbackBroadcast");
                    logToSave.append(", code = " + record.status).
                            append(", type = " + record.type).
                            append(", hasFeedback = " + hasFeedback).
                            append(", extraInfo = " + record.remark);
                    LogHelper.logInfo(logToSave.toString());
                    // The result ends the task: removeTask also drops its queued timeout.
                    DeviceStateManager.getInstance().finishCommand(task.getType());
                    sendFeedbackBroadcast(task, record.remark);
                    removeTask(task.getType());
                } else {
                    scheduleNextInquire(task);
                }
            }

        };
        FeedbackTaskUtil.requestFeedback(context, task.getType(), task.device, voiceResponseCallback);
    }

    private void handleTimeOut(BaseTask task) {
        // On timeout the broadcast carries no remark, so buildBundle receives null.
        DeviceStateManager.getInstance().finishCommand(task.getType());
        sendFeedbackBroadcast(task, null);
        removeTask(task.getType());
        LogHelper.logDebug("handleTimeOver, task is " + task.toString());
    }

    /**
     * Called from the result callback, so the interval counts from when a result arrives, not from
     * the first poll.
     */
    private void scheduleNextInquire(BaseTask task) {
        if (task.isCountOver()) {
            LogHelper.logDebug("sendNextInquireMsg, but task isInquireCountOver.");
        } else {
            Message msg = Message.obtain();
            msg.what = task.getType();
            msg.arg1 = InquireMsgType.CheckFeedback;
            handler.sendMessageDelayed(msg, task.getInquireDelay());
            LogHelper.logDebug("sendNextInquireMsg, task is " + task.toString());
        }
    }

    /**
     * Scheduled once in addTask and independent of polling, so a task ends at its timeout even if
     * results keep coming back empty.
     */
    private void scheduleTimeOut(BaseTask task) {
        Message msg = Message.obtain();
        msg.what = task.getType();
        msg.arg1 = InquireMsgType.TimeOver;
        handler.sendMessageDelayed(msg, task.getTimeoutDelay());
        LogHelper.logDebug("sendTimeOverMsg.");
    }

    private void sendFeedbackBroadcast(BaseTask task, JSONObject remark) {
        // Results for a device other than the selected one are not broadcast. The callers have
        // already finished the command and still remove the task.
        String selectDevice = AccountManager2.getInstance().getSelectedDevice();
        if (!TextUtils.equals(selectDevice, task.device.deviceId)) {
            LogHelper.logDebug("sendFeedbackBroadcast, taskDevice is "
                    + task.device.deviceId + ", selectDevice is "
                    + selectDevice + ",  are diff, return.");
            return;
        }

        Bundle b = task.buildBundle(remark);
        String action = task.getAction();
        Intent i = new Intent(action);
        if (b != null) {
            i.putExtras(b);
        }
        // Always marks the broadcast with appFeedbackSource 1, alongside any extras from
        // buildBundle.
        i.putExtra("appFeedbackSource", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        LogHelper.logDebug("sendFeedbackBroadcast, task is " + task.toString());
    }

    private static class InquireMsgType {
        public static final int CheckFeedback = 1;
        public static final int TimeOver = 2;
    }


}
