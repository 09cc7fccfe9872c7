/*
 * Opens PhoneFinderHelper under Robolectric with a chosen default locale, then checks how many
 * tips the adapter holds, the first row's title, and that clicking a row marks its
 * FindPhoneTipsInfo as expanded. The tip count depends on the locale in force when the activity is
 * created, so each test sets it before calling open().
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.FindPhoneTipsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The "about phone finder" tips: the list opens with its tips, and a tip opens when tapped. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFinderHelperTest {
    /**
     * Read when JUnit creates the instance, which happens once per test and before the test body
     * changes the locale, so tearDown restores the value each test started with.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    private ListView open() {
        PhoneFinderHelper activity = Robolectric.buildActivity(PhoneFinderHelper.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // A ListView creates child rows only during layout, so without this fixed 720x1280 measure
        // and layout, getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void theListOpensWithItsTips() {
        Locale.setDefault(Locale.US);
        ListView list = open();
        // Under Locale.US the adapter holds four tips. Under Locale.CHINA it holds six, as the
        // next test shows.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 0);
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.text_title);
        assertEquals(list.getContext().getString(R.string.illustration), firstTitle.getText().toString());
    }

    @Test
    public void chineseAddsTheLossFlowAndAttentionTips() {
        Locale.setDefault(Locale.CHINA);
        assertEquals(6, open().getAdapter().getCount());
    }

    @Test
    public void tappingATipExpandsIt() {
        Locale.setDefault(Locale.US);
        ListView list = open();
        View row = list.getChildAt(0);
        // Position 0 and id 0 reach the list's item click listener. Idling the main looper then
        // runs anything the click posted before isExpand is read.
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FindPhoneTipsInfo) list.getAdapter().getItem(0)).isExpand);
    }
}
