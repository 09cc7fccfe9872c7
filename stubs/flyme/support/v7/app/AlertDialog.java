/*
 * Puts the platform AlertDialog behind the one-letter calls. The builder records a title, two
 * buttons and a dismiss listener. b() applies each resource id only when it is non-zero, and c()
 * shows the result.
 */
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the Flyme support library's AlertDialog: the platform AlertDialog under the names
 * the app calls.
 */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** setView. */
    public void a(View view) {
        setView(view);
    }

    /** getButton. */
    public Button a(int which) {
        return getButton(which);
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private int mTitle;
        private int mPositive;
        private int mNegative;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        /** title. */
        public Builder a(int titleId) {
            mTitle = titleId;
            return this;
        }

        /** positive button. */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            mPositive = textId;
            mPositiveListener = listener;
            return this;
        }

        /** negative button. */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            mNegative = textId;
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /** create. */
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mTitle != 0) dialog.setTitle(mTitle);
            if (mPositive != 0) dialog.setButton(BUTTON_POSITIVE, mContext.getText(mPositive), mPositiveListener);
            if (mNegative != 0) dialog.setButton(BUTTON_NEGATIVE, mContext.getText(mNegative), mNegativeListener);
            dialog.setOnDismissListener(mDismissListener);
            return dialog;
        }

        /** show. */
        public AlertDialog c() {
            AlertDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
