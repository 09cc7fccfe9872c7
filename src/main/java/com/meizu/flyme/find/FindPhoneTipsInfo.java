/*
 * Mutable pair of int title and view values with a public isExpand flag, set in the constructor
 * and changed through setters.
 */
package com.meizu.flyme.find;

public class FindPhoneTipsInfo {

    public boolean isExpand;
    private int mView;
    private int mTitle;
    
    public FindPhoneTipsInfo(int title, int view){
        mTitle = title;
        mView = view;
    }

    public int getTitle(){
        return mTitle;
    }
    
    public void setTitle(int dst){
        mTitle = dst;
    }

    public int getView(){
        return mView;
    }
    
    public void setView(int dst){
        mView = dst;
    }
}
