package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.widget.Button;

/**
 * Stand-in for the Flyme support library's AlertDialog under its newer obfuscated name, with its
 * builder a_3 in both families of names that the app calls.
 */
public class a_2 extends AlertDialog {

    public a_2(Context context) {
        super(context);
    }

    public static class a_3 {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositive;
        private CharSequence mNegative;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private a_2 mDialog;
        private final SparseArray<ColorStateList> mButtonColors = new SparseArray<>();

        public a_3(Context context) {
            mContext = context;
        }

        /** title. */
        public a_3 a(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        /** message. */
        public a_3 b(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        /** positive button. */
        public a_3 a(int textId, DialogInterface.OnClickListener listener) {
            mPositive = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        /** negative button. */
        public a_3 b(int textId, DialogInterface.OnClickListener listener) {
            mNegative = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        /** title (newer name). */
        public a_3 u(int titleId) {
            return a(titleId);
        }

        /** message (newer name). */
        public a_3 m(int messageId) {
            return b(messageId);
        }

        /** positive button (newer name). */
        public a_3 s(int textId, DialogInterface.OnClickListener listener) {
            return a(textId, listener);
        }

        /** negative button (newer name). */
        public a_3 n(int textId, DialogInterface.OnClickListener listener) {
            return b(textId, listener);
        }

        /** the text colour of a button (which: DialogInterface.BUTTON_*). */
        public a_3 i(int which, int color) {
            return i(which, ColorStateList.valueOf(color));
        }

        /** the text colours of a button (which: DialogInterface.BUTTON_*). */
        public a_3 i(int which, ColorStateList colors) {
            mButtonColors.put(which, colors);
            return this;
        }

        /** setCancelable, on a dialog already shown too. */
        public a_3 a(boolean cancelable) {
            return g(cancelable);
        }

        /** setCancelable, on a dialog already shown too (newer name). */
        public a_3 g(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return this;
        }

        /** create. */
        public a_2 b() {
            final a_2 dialog = new a_2(mContext);
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (mPositive != null) dialog.setButton(BUTTON_POSITIVE, mPositive, mPositiveListener);
            if (mNegative != null) dialog.setButton(BUTTON_NEGATIVE, mNegative, mNegativeListener);
            dialog.setCancelable(mCancelable);
            dialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    for (int i = 0; i < mButtonColors.size(); i++) {
                        Button button = dialog.getButton(mButtonColors.keyAt(i));
                        if (button != null) {
                            button.setTextColor(mButtonColors.valueAt(i));
                        }
                    }
                }
            });
            mDialog = dialog;
            return dialog;
        }

        /** show, returning the dialog. */
        public a_2 c() {
            a_2 dialog = b();
            dialog.show();
            return dialog;
        }

        /** show (newer name). */
        public a_2 x() {
            return c();
        }
    }
}
