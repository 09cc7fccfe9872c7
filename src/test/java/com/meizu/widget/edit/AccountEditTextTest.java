/*
 * Drives AccountEditText as a keyboard would and checks the editable text it ends up with. A
 * letter switches the field to a Flyme account, with a highlighted "@flyme.cn" tail added after
 * the cursor. Digits stay a phone number. Other characters are refused, and a phone-only field
 * drops letters. Each test starts from a fresh field made in setUp.
 */
package com.meizu.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.meizu.flyme.find.auth.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account field's rules: a Flyme name gets its "@flyme.cn" suffix, a phone number stays digits. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTextTest {
    private AccountEditText field;

    @Before
    public void setUp() {
        field = new AccountEditText(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts one character at a time at the cursor, so the field's rules run after every
     * keystroke; inserting the whole string at once could take a different path.
     */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
    }

    @Test
    public void aLetterMakesAFlymeAccountWithTheSuffix() {
        type("bob");

        assertEquals("bob@flyme.cn", field.getText().toString());
        assertTrue(field.isFlymeAccount());
        assertEquals(LoginType.FLYME, field.getAccountType());
        assertEquals("bob", field.getAccountWithoutTail());
        // the cursor stays before the suffix
        assertEquals("bob".length(), field.getSelectionStart());
    }

    @Test
    public void theSuffixIsHighlighted() {
        type("a");

        Spanned text = field.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
    }

    @Test
    public void typingAtSignCompletesTheDomain() {
        type("@");

        // An "@" with no name still gets the full domain after it.
        assertEquals("@flyme.cn", field.getText().toString());
    }

    @Test
    public void digitsStayAPhoneNumber() {
        type("13800138000");

        assertEquals("13800138000", field.getText().toString());
        assertFalse(field.isFlymeAccount());
        assertEquals(LoginType.PHONE, field.getAccountType());
        assertEquals("13800138000", field.getAccountWithoutTail());
    }

    @Test
    public void charactersOutsideAnAccountNameAreRefused() {
        type("#");

        // "#" is dropped outright, leaving the field empty.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void deletingTheNameDropsTheSuffix() {
        type("b");
        field.getText().delete(0, 1);

        // Deleting the only name character also removes the tail, so the field does not keep a
        // bare "@flyme.cn".
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aPhoneOnlyFieldTakesDigitsOnly() {
        field.setSupportAccountType(LoginType.PHONE);
        type("1a2");

        // After setSupportAccountType(PHONE), typing "1a2" keeps only the digits "12", and the
        // input type becomes the phone keypad.
        assertEquals("12", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
    }
}
