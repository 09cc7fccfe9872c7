/*
 * A RecyclerView that sets up its own vertical LinearLayoutManager in both constructors and
 * fulfils the fast-scroll index interface by jumping, not smooth-scrolling, to a position.
 */
package com.meizu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import fastscroll.FastScrollable;
import flyme.support.v7.widget.MzRecyclerView;

public class FastScrollLetterRecyclerView extends MzRecyclerView implements FastScrollable {

    LinearLayoutManager linearLayoutManager;
    public FastScrollLetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);

    }

    public FastScrollLetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context);
    }

    void initLayoutManager(Context context){
        linearLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setSelection(int index) {
        // Puts the item at the top edge with zero offset.
        linearLayoutManager.scrollToPositionWithOffset(index,0);
    }
}
