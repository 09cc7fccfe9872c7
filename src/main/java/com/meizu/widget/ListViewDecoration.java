/*
 * Sets a list's left and right padding from a two-element array, keeps its top and bottom padding,
 * and lets rows draw in that padding.
 */
package com.meizu.widget;

import android.widget.ListView;

/**
 * Gives a list its horizontal insets: the left and right padding, with rows scrolling under it.
 */
public class ListViewDecoration {
    private final ListView mListView;
    private final int[] mPadding;

    /**
     * @param padding {left, right} in pixels
     */
    public ListViewDecoration(ListView listView, int[] padding) {
        mListView = listView;
        // The array is held rather than copied, so edits made before apply() are used.
        mPadding = padding;
    }

    public void apply() {
        mListView.setPadding(mPadding[0], mListView.getPaddingTop(), mPadding[1], mListView.getPaddingBottom());
        mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
    }
}
