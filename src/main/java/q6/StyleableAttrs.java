package q6;

import com.meizu.flyme.find.R;

/** The attribute array of StrokedTextView (res/values/attrs_widgets.xml). */
public final class StyleableAttrs {
    public static final int[] StrokedTextView = R.styleable.StrokedTextView;
}
