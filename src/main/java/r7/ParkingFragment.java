/*
 * Shows the parking notice's on/off switch from the platform Fragment, stored as one boolean in
 * private shared preferences. The switch starts from the stored value and writes each change
 * straight back.
 */
package r7;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.meizu.flyme.find.R;

/** The parking notice's switch, above the list of its areas. */
public class ParkingFragment extends Fragment {
    /**
     * Public, so other code can read the same file and key.
     */
    public static final String PREFS = "parking_notice";
    public static final String KEY_ENABLED = "enabled";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_notice, container, false);
        Switch noticeSwitch = view.findViewById(R.id.parking_notice_switch);
        SharedPreferences prefs = inflater.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no stored value the notice counts as on.
        noticeSwitch.setChecked(prefs.getBoolean(KEY_ENABLED, true));
        // apply writes in the background, so the method returns without waiting for the disk.
        noticeSwitch.setOnCheckedChangeListener((button, checked) ->
                prefs.edit().putBoolean(KEY_ENABLED, checked).apply());
        return view;
    }
}
