/*
 * Fetches the bound-device list on AsyncTask's serial executor and picks the entry whose device id
 * equals the phone's. Back on the main thread, it broadcasts that entry's location switch locally.
 * The activity is held only so that nothing is broadcast once it is finishing.
 */
package v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.util.FindPhoneApi;

import java.util.List;

/**
 * After a loss report was cancelled: reads the phone back from the service and
 * tells the screens its lock status (10 normal, 30 locked, 40 lost) as a "lockscreen" broadcast.
 */
public class LossStatusUpdater {
    private final Activity activity;
    private final Phone phone;

    public LossStatusUpdater(Activity activity, Phone phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public void update(Context context) {
        // The application context is captured so that the background fetch does not use the
        // activity.
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, BoundDeviceInfo>() {
            @Override
            protected BoundDeviceInfo doInBackground(Void... voids) {
                List<BoundDeviceInfo> devices = FindPhoneApi.getDeviceList(appContext);
                // A failed fetch, like a device that is not found, sends no broadcast.
                if (devices == null) {
                    return null;
                }
                for (BoundDeviceInfo each : devices) {
                    // The first matching entry wins.
                    if (phone.getDeviceId().equals(each.device)) {
                        return each;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(BoundDeviceInfo info) {
                // A finishing activity gets no broadcast, even though the fetch still ran.
                if (info == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent("com.meizu.flyme.find.lockscreen");
                // The lockStatus extra carries the entry's locationSwitch field.
                intent.putExtra("lockStatus", info.locationSwitch);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
