/*
 * Fetches a feedback record for a device off the main thread and hands it to the UI:
 * requestFeedback passes it to a callback, while showFeedbackDialog opens an InfoDialog when the
 * status is 0. Both queue their task on AsyncTask.SERIAL_EXECUTOR, so fetches run one at a time in
 * submission order, sharing that queue with any other serial tasks in the process.
 */
package com.meizu.flyme.find.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.meizu.flyme.find.log.LogHelper;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.widget.dialog.InfoDialog;

public class FeedbackTaskUtil {

    public interface FeedbackCallback {
        void onFeedbackResult(FindPhoneApi.FeedbackRecord result);
    }

    public static void requestFeedback(Context context, int feedbackId,
                                       DeviceBaseInfo deviceInfo, FeedbackCallback callback) {

        new AsyncTask<Void, Void, FindPhoneApi.FeedbackRecord>() {
            @Override
            protected FindPhoneApi.FeedbackRecord doInBackground(Void... params) {
                return fetchFeedback(params);
            }

            @Override
            protected void onPostExecute(FindPhoneApi.FeedbackRecord record) {
                showResult(record);
            }

            protected FindPhoneApi.FeedbackRecord fetchFeedback(Void... params) {
                return FindPhoneApi.getFeedback(context.getApplicationContext(),
                        feedbackId, deviceInfo);
            }

            protected void showResult(FindPhoneApi.FeedbackRecord record) {
                // A null callback is allowed; the fetched record is then dropped.
                if (callback != null) {
                    callback.onFeedbackResult(record);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void showFeedbackDialog(Activity activity, int feedbackId, DeviceBaseInfo deviceInfo, String title) {
        new AsyncTask<Void, Void, FindPhoneApi.FeedbackRecord>() {
            @Override
            protected FindPhoneApi.FeedbackRecord doInBackground(Void... params) {
                return fetchFeedback(params);
            }

            @Override
            protected void onPostExecute(FindPhoneApi.FeedbackRecord record) {
                showResult(record);
            }

            protected FindPhoneApi.FeedbackRecord fetchFeedback(Void... params) {
                return FindPhoneApi.getFeedback(activity.getApplicationContext(),
                        feedbackId, deviceInfo);
            }

            protected void showResult(FindPhoneApi.FeedbackRecord record) {
                // The log reads record fields directly, so getFeedback must return a record here,
                // not null.
                LogHelper.logDebug("FeedbackUtil, result: code = " + record.status + ", type = " + record.type);

                // Status 0 is success; any other status shows nothing, and a finishing activity
                // gets no dialog either.
                boolean success = (record.status == 0);
                if (success && !activity.isFinishing()) {
                    InfoDialog dialog = new InfoDialog(activity, record.type);
                    dialog.setTitle(title);
                    dialog.show();
                }
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

}
