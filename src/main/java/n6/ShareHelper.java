/*
 * Reads the address view from the activity's current layout at the moment share is called. It
 * builds the message from one of two strings and sends it as plain text through a titled chooser.
 */
package n6;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.meizu.flyme.find.R;

/**
 * Shares where the car is, as text, through the system chooser. The place is the address line the
 * screen shows.
 */
public class ShareHelper {
    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share() {
        // findViewById returns null when the current layout has no such view, which leads to the
        // no-address text.
        TextView addressView = activity.findViewById(R.id.addressText);
        CharSequence address = addressView == null ? null : addressView.getText();
        // TextUtils.isEmpty covers both a missing view and blank text; otherwise the address
        // becomes the format argument of car_share_text.
        String text = TextUtils.isEmpty(address)
                ? activity.getString(R.string.car_share_text_no_address)
                : activity.getString(R.string.car_share_text, address);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.car_share_title)));
    }
}
