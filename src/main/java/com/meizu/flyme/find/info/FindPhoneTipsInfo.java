/*
 * Pairs a title and a view, both stored as int values, with a public expand flag that starts
 * false; the constructor sets both values.
 */
package com.meizu.flyme.find.info;

public class FindPhoneTipsInfo {
    private int mTitle;
    private int mView;
    public boolean mIsExpand;

    public FindPhoneTipsInfo(int title, int view) {
        this.mTitle = title;
        this.mView = view;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getView() {
        return mView;
    }

    public void setTitle(int title) {
        this.mTitle = title;
    }

    public void setView(int view) {
        this.mView = view;
    }
}
