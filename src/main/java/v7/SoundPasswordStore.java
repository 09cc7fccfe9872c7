/*
 * Keeps one ring password per device id in a private preferences file. A device without one reads
 * as empty, and saving overwrites the previous value.
 */
package v7;

import android.content.Context;
import android.content.SharedPreferences;

/** The last ring password entered for each device. */
public class SoundPasswordStore {
    private final SharedPreferences prefs;

    public SoundPasswordStore(Context context) {
        prefs = context.getSharedPreferences("sound_password", Context.MODE_PRIVATE);
    }

    public String load(String deviceId) {
        return prefs.getString(deviceId, "");
    }

    public void save(String deviceId, String password) {
        prefs.edit().putString(deviceId, password).apply();
    }
}
