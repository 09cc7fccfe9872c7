/*
 * Checks PasswordEditText's eye icon. A touch-up inside the right compound drawable switches the
 * field between masked and shown text and toggles its activated state. An empty field stays
 * masked, and a touch elsewhere changes nothing. setUp gives the field a sized icon and lays it
 * out at 400 by 100 inside a parent, so that getRight and the icon's position are real numbers.
 */
package com.meizu.widget.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password field's eye icon: a tap on it shows or masks the password, once there is one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEditTextTest {
    /**
     * Side length of the square icon in pixels; onTheIcon also uses it to find the icon's centre.
     */
    private static final int ICON = 40;
    private PasswordEditText field;

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        field = new PasswordEditText(RuntimeEnvironment.getApplication());
        // Every test starts masked, so each toggle can be seen against that state.
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ColorDrawable icon = new ColorDrawable();
        // A drawable without bounds would have zero size and could not be hit by a tap.
        icon.setBounds(0, 0, ICON, ICON);
        field.setCompoundDrawables(null, null, icon, null);
        parent.addView(field, new FrameLayout.LayoutParams(400, 100));
        // Measure and layout make getRight() 400; without them it is 0 and onTheIcon would point
        // off the field.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 100);
    }

    private void tapAt(float x) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, so the field reacts to the release of a touch without a matching
        // down.
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private float onTheIcon() {
        // The icon's centre: 400 minus the right padding minus 20.
        return field.getRight() - field.getPaddingRight() - ICON / 2f;
    }

    @Test
    public void aTapOnTheIconShowsThenMasksThePassword() {
        field.setText("secret");

        tapAt(onTheIcon());
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(field.isActivated());

        // The second tap returns to masking, so the icon toggles rather than only showing.
        tapAt(onTheIcon());
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(field.isActivated());
    }

    @Test
    public void anEmptyPasswordStaysMasked() {
        // With no text, a tap on the icon leaves the mask in place.
        tapAt(onTheIcon());

        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aTapOnTheTextLeavesTheMask() {
        field.setText("secret");

        // x = 10 is at the far left, outside the icon, so the mask stays.
        tapAt(10);

        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
