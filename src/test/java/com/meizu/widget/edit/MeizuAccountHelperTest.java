/*
 * Checks MeizuAccountHelper's static account rules and AccountType's key parsing. An account is a
 * Flyme name with its tail or eleven digits. A missing tail or null means PHONE. The tail is added
 * and removed only once. Phone input is normalised or emptied. legalFlymeEdit rewrites an
 * EditText's content and cursor in place, so those tests use a real EditText on the Robolectric
 * application.
 */
package com.meizu.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account checks of the sign-in preferences: which strings are accounts, and how the tail is kept. */
@RunWith(RobolectricTestRunner.class)
public class MeizuAccountHelperTest {

    @Test
    public void anAccountIsAFlymeNameOrElevenDigits() {
        assertTrue(MeizuAccountHelper.isAccountType("bob@Flyme.CN"));
        assertTrue(MeizuAccountHelper.isAccountType("13800138000"));
        // Ten digits fail where eleven pass, so the digit count matters as well as the characters.
        assertFalse(MeizuAccountHelper.isAccountType("1380013800"));
        assertFalse(MeizuAccountHelper.isAccountType("bob"));
        assertFalse(MeizuAccountHelper.isAccountType(null));
    }

    @Test
    public void theTypeFollowsTheFlymeTail() {
        assertEquals(AccountType.FLYME, MeizuAccountHelper.getAccountType("bob@flyme.cn"));
        assertEquals(AccountType.PHONE, MeizuAccountHelper.getAccountType("13800138000"));
        // null falls back to PHONE rather than failing.
        assertEquals(AccountType.PHONE, MeizuAccountHelper.getAccountType(null));
    }

    @Test
    public void theTailIsAddedAndRemovedOnce() {
        assertEquals("bob@flyme.cn", MeizuAccountHelper.addFlymeTail("bob"));
        // A name that already ends in the tail is not given a second one; null stays null.
        assertEquals("bob@flyme.cn", MeizuAccountHelper.addFlymeTail("bob@flyme.cn"));
        assertNull(MeizuAccountHelper.addFlymeTail(null));
        assertEquals("bob", MeizuAccountHelper.removeFlymeTail("bob@flyme.cn"));
        assertEquals("13800138000", MeizuAccountHelper.removeFlymeTail("13800138000"));
    }

    @Test
    public void aPhoneNumberLosesItsCountryCodeAndMustBeDigits() {
        // "+8613800138000" loses its "+86" prefix and leaves the eleven digits.
        assertEquals("13800138000", MeizuAccountHelper.checkAndNormalizePhoneNum(null, "+8613800138000"));
        // Input with a non-digit such as "-" gives an empty string, not null; only null input
        // gives null.
        assertEquals("", MeizuAccountHelper.checkAndNormalizePhoneNum(null, "138-0013"));
        assertEquals("", MeizuAccountHelper.checkAndNormalizePhoneNum(null, ""));
        assertNull(MeizuAccountHelper.checkAndNormalizePhoneNum(null, null));
    }

    @Test
    public void accountTypesAreReadFromTheirStoredKeys() {
        assertEquals(AccountType.BOTH, AccountType.fromString(AccountType.BOTH.toString()));
        assertEquals(AccountType.PHONE, AccountType.fromString("phone"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownStoredKeyIsRefused() {
        // The key "phone" is accepted, but "Flyme" is refused with IllegalArgumentException, so
        // keys must match their stored form exactly.
        AccountType.fromString("Flyme");
    }

    @Test
    public void editingFillsTheTailAndKeepsTheNameWithin32Characters() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());

        edit.setText("bob");
        MeizuAccountHelper.legalFlymeEdit(edit, true);
        assertEquals("bob@flyme.cn", edit.getText().toString());
        // The cursor is at 3, just before the tail, so typing continues the name.
        assertEquals(3, edit.getSelectionStart());

        edit.setText("bob@");
        MeizuAccountHelper.legalFlymeEdit(edit, true);
        // A trailing "@" is completed to the full tail rather than doubled.
        assertEquals("bob@flyme.cn", edit.getText().toString());

        String longName = "abcdefghijklmnopqrstuvwxyz0123456789";
        edit.setText(longName);
        MeizuAccountHelper.legalFlymeEdit(edit, true);
        // The 36-character name is cut to its first 32 characters before the tail is added.
        assertEquals(longName.substring(0, 32) + "@flyme.cn", edit.getText().toString());

        edit.setText("@flyme.cn");
        MeizuAccountHelper.legalFlymeEdit(edit, true);
        // Text that is only the tail is cleared to empty rather than kept.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void leavingTheFieldAddsTheTail() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("bob");

        // With false as the second argument, the tail is still added to a bare name.
        MeizuAccountHelper.legalFlymeEdit(edit, false);

        assertEquals("bob@flyme.cn", edit.getText().toString());
    }
}
