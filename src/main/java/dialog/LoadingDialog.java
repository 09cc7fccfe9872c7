/*
 * An indeterminate ProgressDialog whose message can also be set from a string resource.
 */
package dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner with one line of text, shown while the parking photos load, upload or delete.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setIndeterminate(true);
    }

    /**
     * getText keeps any styling that the resource carries.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }
}
