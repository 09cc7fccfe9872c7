package resources;

import com.meizu.flyme.find.R;

/** The dimensions of LoadingTextView's dots (res/values/dimens_widgets.xml). */
public final class Dimen {
    public static final int loadingDotStep = R.dimen.loading_dot_step;
    public static final int loadingDotRadius = R.dimen.loading_dot_radius;
    public static final int loadingDotsMargin = R.dimen.loading_dots_margin;
    public static final int loadingReferenceTextSize = R.dimen.loading_reference_text_size;
}
