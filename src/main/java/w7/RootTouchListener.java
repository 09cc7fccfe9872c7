/*
 * On a finger down anywhere it is attached, hides the soft keyboard for whichever view holds focus
 * and clears that focus, then lets the touch carry on.
 */
package w7;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A touch on the screen's background hides the keyboard and takes the focus off the fields. */
public class RootTouchListener implements View.OnTouchListener {
    private final Context context;
    private final Activity activity;

    public RootTouchListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the start of a gesture acts, so a drag or lift doesn't repeat the hiding.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                focus.clearFocus();
            }
        }
        // Returning false leaves the touch unconsumed, so the view and its parents still handle it
        // as usual.
        return false;
    }
}
