/*
 * Builds a platform list AlertDialog. Each coloured item gets a ForegroundColorSpan with only the
 * default colour of its ColorStateList, so the list's state colours are not used.
 */
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Stand-in for the Flyme support library's bottom list dialog: a platform list AlertDialog. */
public class n_2 {

    public static class b_2 {
        private final android.app.AlertDialog.Builder mBuilder;

        public b_2(Context context, int theme) {
            mBuilder = new android.app.AlertDialog.Builder(context, theme);
        }

        /** The items, each in its own colour where {@code itemColors} gives one. */
        public b_2 A(String[] items, DialogInterface.OnClickListener listener, boolean dismissOnClick,
                ColorStateList[] itemColors) {
            CharSequence[] texts = new CharSequence[items.length];
            for (int i = 0; i < items.length; i++) {
                if (itemColors != null && i < itemColors.length && itemColors[i] != null) {
                    SpannableString text = new SpannableString(items[i]);
                    text.setSpan(new ForegroundColorSpan(itemColors[i].getDefaultColor()), 0,
                            text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    texts[i] = text;
                } else {
                    texts[i] = items[i];
                }
            }
            mBuilder.setItems(texts, (dialog, which) -> {
                if (listener != null) listener.onClick(dialog, which);
                if (dismissOnClick) dialog.dismiss();
            });
            return this;
        }

        /** The title. */
        public b_2 v(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        /** Shows the dialog. */
        public android.app.AlertDialog x() {
            return mBuilder.show();
        }
    }
}
