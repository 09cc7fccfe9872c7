package resources;

import com.meizu.flyme.find.R;

/** The attribute arrays of the bottom popup and the checked row (res/values/attrs_widgets.xml). */
public final class StyleableAttrs {
    public static final int[] CustomPopupNestedScrollingLayout = R.styleable.CustomPopupNestedScrollingLayout;
    public static final int[] CustomPopupNestedScrollingLayout_Layout = R.styleable.CustomPopupNestedScrollingLayout_Layout;
    public static final int[] MzCheckedTextView = R.styleable.MzCheckedTextView;
}
