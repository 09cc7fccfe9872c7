package com.meizu.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for the Meizu common library's list-divider padding helper: {@link #b(int)} gives the
 * {left, right} insets of a row's divider, and {@link #apply()} insets the list's divider by them.
 */
public class c {
    private final AbsListView mListView;

    public c(AbsListView listView) {
        mListView = listView;
    }

    /** The divider insets {left, right} of the row at a position; none by default. */
    public int[] b(int position) {
        return new int[]{0, 0};
    }

    /** Insets the list's divider. */
    public void apply() {
        if (!(mListView instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) mListView;
        Drawable divider = listView.getDivider();
        int height = listView.getDividerHeight();
        int[] insets = b(0);
        if (divider != null && insets != null && insets.length >= 2) {
            listView.setDivider(new InsetDrawable(divider, insets[0], 0, insets[1], 0));
            listView.setDividerHeight(height);
        }
    }
}
