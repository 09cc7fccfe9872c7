/*
 * Wraps a fixed int array, set at construction or left null, and hands that same array back for
 * every list position.
 */
package com.meizu.widget;

import android.widget.AbsListView;

import com.meizu.common.util.c;

public class IntArrayProvider extends c {
    private int[] values;

    public IntArrayProvider(AbsListView listView) {
        super(listView);
    }

    public IntArrayProvider(AbsListView listView, int[] values) {
        this(listView);
        this.values = values;
    }

    @Override
    public int[] b(int listPosition) {
        return values;
    }
}
