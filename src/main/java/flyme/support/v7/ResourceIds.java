/*
 * Integer constants grouped by resource kind in nested classes, each named for the resource it
 * refers to. Styleable pairs int arrays with index constants into them, and those arrays hold the
 * same values that Attr declares, so a position in an array lands on the matching Attr entry. All
 * values are fixed literals, so changing one in a single group breaks that pairing.
 */
package flyme.support.v7;

/**
 * Resource ids.
 */
public final class ResourceIds {
    /**
     * Identifiers for views; each value differs from the others in this group.
     */
    public static final class Id {
        public static final int item_touch_helper_previous_elevation = 2131886086;

        public static final int fastscroller_overlay = 2131886378;

        public static final int fastscroller_letterbar_layout = 2131886379;

        public static final int fastscroller_letterbar = 2131886380;
    }

    /**
     * One layout constant, kept in its own group apart from the ids.
     */
    public static final class Layout {

        public static final int layout_recycler_fastscroller = 2130903115;
    }

    /**
     * Shares its name with Styleable.RecyclerFastScrollLetter and
     * Attr.RecyclerFastScrollLetterStyle, but the three values differ and are not interchangeable.
     */
    public static final class Style {
        public static final int RecyclerFastScrollLetter = 2131558668;
    }

    /**
     * Dimension constants; the literals rise in declaration order, with one consecutive run from
     * 2131493196 to 2131493206.
     */
    public static final class Dimen {
        public static final int fastscroll_default_thickness = 2131493196;

        public static final int fastscroll_margin = 2131493197;

        public static final int fastscroll_minimum_range = 2131493198;

        public static final int fastscroller_letterbar_image_width = 2131493199;

        public static final int fastscroller_letterbar_padding_bottom = 2131493200;

        public static final int fastscroller_letterbar_padding_left = 2131493201;

        public static final int fastscroller_letterbar_padding_right = 2131493202;

        public static final int fastscroller_letterbar_padding_top = 2131493203;

        public static final int fastscroller_overlay_textsize = 2131493204;

        public static final int fastscroller_padding_bottom = 2131493205;

        public static final int fastscroller_padding_top = 2131493206;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493216;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131493217;

        public static final int item_touch_helper_swipe_escape_velocity = 2131493218;

        public static final int mc_fastscroll_letter_overlay_layout_width = 2131493352;

        public static final int mz_list_check_width = 2131493757;

        public static final int mz_list_item_height = 2131493855;

        public static final int mz_recyclerview_scrollbar_padding = 2131494024;
    }

    /**
     * Index constants give where an attribute sits inside the arrays below; they are positions,
     * not identifiers, so several groups reuse small numbers such as 0.
     */
    public static final class Styleable {
        /**
         * Position 0 of MzRecyclerView, whose only entry equals Attr.listSelectors.
         */
        public static final int MzRecyclerView_listSelectors = 0;

        /**
         * Indices 0 to 7 follow the array order, not the order declared here: PaddingBottom is 3
         * because Attr.mcLetterBarPaddingBottom is the fourth entry of RecyclerFastScrollLetter.
         */
        public static final int RecyclerFastScrollLetter_mcLetterBarPaddingBottom = 3;

        public static final int RecyclerFastScrollLetter_mcLetterBarPaddingLeft = 0;

        public static final int RecyclerFastScrollLetter_mcLetterBarPaddingRight = 1;

        public static final int RecyclerFastScrollLetter_mcLetterBarPaddingTop = 2;

        public static final int RecyclerFastScrollLetter_mcLetterBarTouchDownBkDrawable = 5;

        public static final int RecyclerFastScrollLetter_mcLetterBarTouchMoveBkDrawable = 6;

        public static final int RecyclerFastScrollLetter_mcLetterBarTouchUpBkDrawable = 4;

        public static final int RecyclerFastScrollLetter_mcOverlayBkDrawable = 7;

        /**
         * RecyclerView indices run 0 to 11; index 6 holds 2130772560, the value of
         * Attr.RecyclerFastScrollLetterStyle.
         */
        public static final int RecyclerView_RecyclerFastScrollLetterStyle = 6;

        public static final int RecyclerView_android_descendantFocusability = 1;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollEnabled = 7;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 10;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 11;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 8;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 9;

        public static final int RecyclerView_layoutManager = 2;

        public static final int RecyclerView_reverseLayout = 4;

        public static final int RecyclerView_spanCount = 3;

        public static final int RecyclerView_stackFromEnd = 5;

        /**
         * One entry, so index 0 is the only valid position.
         */
        public static final int[] MzRecyclerView = new int[]{2130772490};

        /**
         * Eight entries equal to Attr values 2130772548 to 2130772555 in order; the index
         * constants above must change with any reordering here.
         */
        public static final int[] RecyclerFastScrollLetter = new int[]{2130772548, 2130772549, 2130772550,
                2130772551, 2130772552, 2130772553, 2130772554, 2130772555};

        /**
         * Twelve entries: the first two come before the Attr block and are reached through indices
         * 0 and 1, and the rest are Attr layoutManager through fastScrollHorizontalTrackDrawable
         * at indices 2 to 11.
         */
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772556, 2130772557,
                2130772558, 2130772559, 2130772560, 2130772561, 2130772562, 2130772563, 2130772564, 2130772565};
    }

    /**
     * Drawable constants, grouped under the name Drawable2.
     */
    public static final class Drawable2 {
        public static final int fastscroller_letterbar_dark_press = 2130837633;

        public static final int fastscroller_letterbar_dark_unpress = 2130837634;

        public static final int fastscroller_letterbar_lightblack = 2130837635;

        public static final int fastscroller_letterbar_lightwhite = 2130837636;

        public static final int fastscroller_letterbar_white = 2130837637;

        public static final int line = 2130837676;

        public static final int line_drawable = 2130837677;

        public static final int mz_fastscroller_letter = 2130837930;

        public static final int mz_recyclerview_item_activated = 2130838107;

        public static final int mz_recyclerview_item_divider = 2130838108;

        public static final int mz_recyclerview_pull_hold_icon = 2130838109;

        public static final int mz_recyclerview_selector = 2130838110;

        public static final int mz_recyclerview_selector_activated = 2130838111;

        public static final int mz_recyclerview_selector_dark = 2130838112;

        public static final int mz_recyclerview_selector_pressed = 2130838113;

        public static final int s_thumb = 2130838557;

        public static final int thumb = 2130838560;

        public static final int thumb_drawable = 2130838561;
    }

    /**
     * Attribute identifiers; each one also appears in a Styleable array, at the position its index
     * constant gives.
     */
    public static final class Attr {
        /**
         * Same value as the sole MzRecyclerView entry.
         */
        public static final int listSelectors = 2130772490;

        public static final int mcLetterBarPaddingBottom = 2130772551;

        public static final int mcLetterBarPaddingLeft = 2130772548;

        public static final int mcLetterBarPaddingRight = 2130772549;

        public static final int mcLetterBarPaddingTop = 2130772550;

        public static final int mcLetterBarTouchDownBkDrawable = 2130772553;

        public static final int mcLetterBarTouchMoveBkDrawable = 2130772554;

        public static final int mcLetterBarTouchUpBkDrawable = 2130772552;

        /**
         * Last entry of RecyclerFastScrollLetter, index 7.
         */
        public static final int mcOverlayBkDrawable = 2130772555;

        /**
         * 布局管理器类名
         *
         * <p>对应于属性值为"layoutManager"
         */
        public static final int layoutManager = 2130772556;

        /**
         * grid 布局展示为几列
         *
         * <p>对应于属性值为"spanCount"
         */
        public static final int spanCount = 2130772557;

        /**
         * layoutManger 的属性：reverseLayout
         *
         * <p>对应于属性值为"reverseLayout"
         */
        public static final int reverseLayout = 2130772558;

        /**
         * layoutManager 的属性：stackFromEnd
         *
         * <p>对应于属性值为"stackFromEnd"
         */
        public static final int stackFromEnd = 2130772559;

        /**
         * Sits at index 6 of RecyclerView, between stackFromEnd and fastScrollEnabled in both
         * value and array order.
         */
        public static final int RecyclerFastScrollLetterStyle = 2130772560;

        /**
         * 标识是否可以快速滚动
         *
         * <p>对应于属性值为"fastScrollEnabled"
         */
        public static final int fastScrollEnabled = 2130772561;

        /**
         * 垂直滚动条滑块的 drawable
         *
         * <p>对应于属性值为"fastScrollVerticalThumbDrawable"
         */
        public static final int fastScrollVerticalThumbDrawable = 2130772562;

        /**
         * 垂直滚动条的轨迹 drawable
         *
         * <p>对应于属性值为"fastScrollVerticalTrackDrawable"
         */
        public static final int fastScrollVerticalTrackDrawable = 2130772563;

        /**
         * 水平滚动条的滑块 drawable
         *
         * <p>对应于属性值为"fastScrollHorizontalThumbDrawable"
         */
        public static final int fastScrollHorizontalThumbDrawable = 2130772564;

        /**
         * 水平滚动条的轨迹 drawable
         *
         * <p>对应于属性值为"fastScrollHorizontalTrackDrawable"
         */
        public static final int fastScrollHorizontalTrackDrawable = 2130772565;
    }
}
