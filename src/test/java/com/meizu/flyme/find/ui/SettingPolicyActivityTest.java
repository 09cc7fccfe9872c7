/*
 * Drives SettingPolicyActivity through its list of policy rows. Rows are found by comparing each
 * SingleLineListActivity.ListItem title with a string resource, clicked with performItemClick, and
 * the resulting AlertDialog is taken from ShadowDialog.getLatestDialog so its buttons can be
 * pressed. Consent is seeded through AppPrefs and DeviceCapability before start(). Results are
 * read back from those same stores and from PolicySdk withdrawal times keyed "pp" and "fvpp". The
 * row count follows that state: four by default, seven when the package is installed and fvpp is
 * accepted, and four again after that consent is withdrawn.
 */
package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.util.AppPrefs;
import com.meizu.flyme.policy.sdk.PolicySdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.DeviceCapability;

/** The policy list: its rows, opening a document, and withdrawing consent to each kind of policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingPolicyActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void installPayApp() {
        // Only packageName is set. The vehicle-policy test installs this package together with
        // fvpp acceptance before starting the activity.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.meizu.mznfcpay";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private SettingPolicyActivity start() {
        ActivityController<SettingPolicyActivity> controller =
                Robolectric.buildActivity(SettingPolicyActivity.class).setup();
        // Idling runs anything posted during creation, so the rows are in place before a test
        // reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ListView list(SettingPolicyActivity activity) {
        return activity.findViewById(R.id.dq);
    }

    /**
     * Returns the first index whose title matches, or -1 when none does. Callers use -1 both to
     * assert a row is absent and to guard click(). The cast throws ClassCastException if an item
     * is not a ListItem.
     */
    private int rowOf(SettingPolicyActivity activity, int titleRes) {
        ListView list = list(activity);
        String title = activity.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SingleLineListActivity.ListItem) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    private void click(SettingPolicyActivity activity, int titleRes) {
        int row = rowOf(activity, titleRes);
        assertTrue(row >= 0);
        ListView list = list(activity);
        // Passes a null view and uses row as the id, so the listener gets only the position and
        // the id. Idling afterwards lets the dialog show before getLatestDialog is read.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheFourPolicyRowsWithoutFvppWhenNotAccepted() {
        SettingPolicyActivity activity = start();
        assertEquals(4, list(activity).getAdapter().getCount());
        // Four rows with no seeded consent, and no withdraw_fvpp row.
        assertEquals(-1, rowOf(activity, R.string.withdraw_fvpp));
    }

    @Test
    public void openingARowShowsItsPolicy() {
        SettingPolicyActivity activity = start();
        click(activity, R.string.title_message_policy_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is read from android.R.id.message inside the shown AlertDialog.
        assertTrue(message.getText().toString().startsWith("Privacy policy"));
    }

    @Test
    public void withdrawingThePrivacyPolicyClearsConsentRecordsItAndLeaves() {
        AppPrefs.setPermissionArgumentOk(app, true);
        SettingPolicyActivity activity = start();
        click(activity, R.string.withdrawal_policy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's consequences, such as starting another activity and
        // finishing, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPrefs.isPermissionArgumentOk(app));
        // A time above zero means a withdrawal was recorded for "pp". The cancel test expects 0
        // when none was.
        assertTrue(PolicySdk.getWithdrawalTime(app, "pp") > 0);
        // getNextStartedActivity returns the intent the activity started. If none was started it
        // returns null, and the next line would throw NullPointerException.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheWithdrawalKeepsConsent() {
        AppPrefs.setPermissionArgumentOk(app, true);
        SettingPolicyActivity activity = start();
        click(activity, R.string.withdrawal_policy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPrefs.isPermissionArgumentOk(app));
        assertEquals(0, PolicySdk.getWithdrawalTime(app, "pp"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withdrawingTheVehiclePolicyClearsItsConsentAndDropsItsRows() {
        installPayApp();
        DeviceCapability.setFvppAccepted(app, true);
        SettingPolicyActivity activity = start();
        // Three rows more than the default four once the package is installed and fvpp is
        // accepted.
        assertEquals(7, list(activity).getAdapter().getCount());

        click(activity, R.string.withdraw_fvpp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DeviceCapability.isFvppAccepted(app));
        assertTrue(PolicySdk.getWithdrawalTime(app, "fvpp") > 0);
        // The list drops back to four rows while the activity stays open, unlike the
        // privacy-policy withdrawal, which finishes it.
        assertEquals(4, list(activity).getAdapter().getCount());
        assertEquals(-1, rowOf(activity, R.string.setting_title_message_fvpp));
        assertFalse(activity.isFinishing());
    }
}
