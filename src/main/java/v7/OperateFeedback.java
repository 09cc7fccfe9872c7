/*
 * Adapts VerifyCodeTimer to the card's Phone model. The constructor converts the phone once, and
 * show, cancel and matches pass on to start, stop and isCountingFor.
 */
package v7;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.util.VerifyCodeTimer;

import w7.PhoneConverter;

/** The countdown on a phone card's entry after its command was sent, for a Phone. */
public class OperateFeedback extends VerifyCodeTimer {

    public OperateFeedback(Activity activity, View layout, TextView text, int cmd, int failRes,
                           boolean online, Phone phone) {
        // The phone is converted before super runs, so the timer keeps the converted device info
        // rather than the Phone.
        super(activity, layout, text, cmd, failRes, online, PhoneConverter.toBoundDeviceInfo(phone));
    }

    public void show() {
        start();
    }

    public void cancel() {
        stop();
    }

    public boolean matches(String deviceId) {
        return isCountingFor(deviceId);
    }
}
