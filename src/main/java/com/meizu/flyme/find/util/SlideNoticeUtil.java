/*
 * Shows a SlideNotice message and keeps at most one in a static field. showNotice cancels any
 * visible notice, then builds a new one and sets its style, title-bar behaviour and anchor before
 * showing it. getInstance lazily creates an instance, though both other methods are static.
 */
package com.meizu.flyme.find.util;

import android.content.Context;
import android.view.View;

import com.meizu.flyme.find.reflect.BlurDrawProxy;
import com.meizu.widget.SlideNotice;

import java.lang.reflect.Method;

public class SlideNoticeUtil {

    private static SlideNotice mSlideNotice ;
    private static SlideNoticeUtil mSlideNoticeUtil;

    public static SlideNoticeUtil getInstance(){

        if(mSlideNoticeUtil == null){
            mSlideNoticeUtil = new SlideNoticeUtil();
        }
        return mSlideNoticeUtil;
    }

    public static void showNotice(final Context context, String str, View anchorView , boolean ifNormalStyle , boolean ifAutoAppearTitleBar ){

        // Cancelling first keeps an older notice from staying on screen under the new one.
        hideNotice();
        mSlideNotice = SlideNotice.makeNotice( context , str);

        Method drawBlurRectMethod = BlurDrawProxy.getDrawBlurRectMethod();

        if( !ifNormalStyle ) {

            mSlideNotice.setNoticeType(0);
        }

        // The no-title-bar style is used only when the title bar does not auto-appear and
        // BlurDrawProxy returns a blur-drawing method; a null method turns it off.
        mSlideNotice.setNoTitleBarStyle(!ifAutoAppearTitleBar && drawBlurRectMethod != null);

        mSlideNotice.setActionBarToTop(ifAutoAppearTitleBar);

        mSlideNotice.setAnchorView(anchorView);

        // Called after the anchor is set, just before show.
        mSlideNotice.resetSlideFrom();

        mSlideNotice.show();
    }

    public static void hideNotice(){
        if (mSlideNotice != null && mSlideNotice.isShowing()) {
            mSlideNotice.cancel();
        }
    }
}
