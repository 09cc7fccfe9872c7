package com.meizu.flyme.find;

/** The attribute arrays that the app's custom views read by index (res/values/attrs_widgets.xml). */
public final class StyleableRes {

    public static final class Styleable {
        public static final int[] BottomGradientLayout = R.styleable.BottomGradientLayout;
        public static final int[] DevicesSelector = R.styleable.DevicesSelector;
        public static final int[] FittedFixedViewLayout = R.styleable.FittedFixedViewLayout;
        public static final int[] ParagraphLayout = R.styleable.ParagraphLayout;
        public static final int[] RoundCornerRelativeLayout = R.styleable.RoundCornerRelativeLayout;
    }
}
