/*
 * Checks AccountUtils' static helpers: the Flyme suffix is matched without regard to case, null is
 * no match, the suffix picks FLYME over PHONE, and stripping it leaves non-Flyme text unchanged.
 */
package com.meizu.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meizu.flyme.find.auth.LoginType;

import org.junit.Test;

public class AccountUtilsTest {

    @Test
    public void flymeSuffixDecidesTheAccountType() {
        assertTrue(AccountUtils.hasFlymeSuffix("Someone@FLYME.cn"));
        assertFalse(AccountUtils.hasFlymeSuffix(null));
        assertEquals(LoginType.FLYME, AccountUtils.accountTypeOf("someone@flyme.cn"));
        assertEquals(LoginType.PHONE, AccountUtils.accountTypeOf("13800138000"));
        assertEquals("someone", AccountUtils.stripFlymeSuffix("someone@flyme.cn"));
        assertEquals("13800138000", AccountUtils.stripFlymeSuffix("13800138000"));
    }
}
