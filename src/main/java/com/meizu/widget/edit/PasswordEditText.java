/*
 * Password field whose right compound drawable acts as a show/hide toggle. setCompoundDrawables
 * remembers that drawable, and onTouchEvent tests each finger lift against its area. A hit while
 * text is present switches between plain and dotted display, puts the cursor at the end and turns
 * the event into a cancel before the base class sees it.
 */
package com.meizu.widget.edit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Public View for password edit text.
 */
public class PasswordEditText extends AppCompatEditText {
    /**
     * Refreshed from the toggle's bounds on every lift; only its width is used in the hit test.
     */
    private Rect iconBounds;
    /**
     * Holds the last non-null right drawable; passing null as right keeps the old one, so taps are
     * still tested against it.
     */
    private Drawable toggleIcon;
    /**
     * True while the text is shown as dots; flipped after each hit.
     */
    private boolean masked = true;
    /**
     * -1 means not read yet; the parent's right padding is fetched once and then reused.
     */
    private int parentPaddingRight = -1;

    /**
     * Instantiates a new password edit text.
     *
     * @param context  the context
     */
    public PasswordEditText(Context context) { // NOSONAR
        super(context);
    }

    /**
     * Instantiates a new password edit text.
     *
     * @param context  the context
     * @param attrs  the attrs
     */
    public PasswordEditText(Context context, AttributeSet attrs) { // NOSONAR
        super(context, attrs);
    }

    /**
     * Instantiates a new password edit text.
     *
     * @param context  the context
     * @param attrs  the attrs
     * @param defStyleAttr  the def style attr
     */
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) { // NOSONAR
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            toggleIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    private void updateParentPadding() {
        if (parentPaddingRight < 0) {
            ViewParent parent = this.getParent();
            if (parent instanceof View) {
                parentPaddingRight = ((View)parent).getPaddingRight();
            } // NOSONAR
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int length = getText().length();

        boolean hasInput = length > 0;

        // Only a lift with a known toggle is tested; downs and moves go straight to the base
        // class.
        if (event.getAction() == MotionEvent.ACTION_UP && toggleIcon != null) {
            iconBounds = toggleIcon.getBounds();
            int x = (int) event.getX();
            int y = (int) event.getY();
            updateParentPadding();

            // A hit needs x within one icon width left of the right edge less both paddings, e.g.
            // getRight 500, icon 40, padding 10, parent padding 16 gives x from 434 to 474; y must
            // stay inside the top and bottom padding.
            if (hasInput && x >= (getRight() - iconBounds.width() - getPaddingRight() - parentPaddingRight) // NOSONAR
                    && x <= getRight() - getPaddingRight() - parentPaddingRight
                    && y >= getPaddingTop() && y <= getHeight() - getPaddingBottom()) {
                if (masked) {
                    setActivated(true);
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    hidePassword();
                }
                masked = !masked;
                CharSequence text = getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                // As a cancel, the base class does not handle the toggle tap as a normal release.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        intercept = super.onTouchEvent(event);

        return intercept;
    }

    @Override
    protected void finalize() throws Throwable { //NOSONAR
        toggleIcon = null;
        iconBounds = null;
        super.finalize();
    }

    /**
     * Set the text be indicated as password.
     */
    public void hidePassword() {
        setActivated(false);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
