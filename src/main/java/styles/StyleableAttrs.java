package styles;

import com.meizu.flyme.find.R;

/** The attribute array of LocationTitleView (res/values/attrs_widgets.xml). */
public final class StyleableAttrs {
    public static final int[] LocationTitleView = R.styleable.LocationTitleView;
}
