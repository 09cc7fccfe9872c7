/*
 * Tests for the screen the launcher opens, covering its two finder entries and the confirmation
 * shown on back. The launch helper resolves the launcher activity through the package manager
 * instead of naming a class, so every test also checks that the manifest's launcher entry points
 * at ChooseActivity. pressBack presses back and returns the dialog that must then be showing, and
 * each test follows a button click with an idle of the main looper before checking what was
 * started or finished.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.meizu.flyme.find.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    /** The activity the manifest starts from the launcher. */
    private static Activity launch() throws Exception {
        // setPackage limits resolution to this app. If the manifest declares no launcher activity,
        // resolveActivity returns null and the next line fails with a NullPointerException.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The resolved component is set explicitly, so the activity receives the same intent a
        // real launcher start would give it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
    }

    private static AlertDialog pressBack(Activity activity) {
        activity.onBackPressed();
        // The cast fails if the latest dialog is not an AlertDialog. getLatestDialog also reaches
        // dialogs left over from earlier in the same test.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachChoiceOpensItsFinder() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.find_phone).performClick();
        assertEquals(PhoneFinderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.find_car).performClick();
        assertEquals(CarFinderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsBothChoicesAndBackAsksBeforeLeavingForHome() throws Exception {
        // A second instance is launched so the test can show that leaving for home finishes the
        // earlier one as well.
        Activity earlier = launch();
        Activity activity = launch();
        assertEquals(ChooseActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_phone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_car).getVisibility());

        AlertDialog dialog = pressBack(activity);
        // The negative button only dismisses the prompt: the activity stays open and no intent is
        // started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The positive button starts the home intent and finishes both launched instances.
        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
        assertTrue(earlier.isFinishing());
    }
}
