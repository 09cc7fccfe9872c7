/*
 * Static helpers that classify account strings as flyme.cn addresses or 11-digit phone numbers,
 * add or strip the "@flyme.cn" tail, and normalize phone numbers. legalFlymeEdit keeps an EditText
 * ending in that tail: while typing it appends the tail and puts the cursor before it, while
 * focused it keeps the cursor out of the tail, and on focus loss it appends the tail to any
 * non-empty text.
 */
package com.meizu.widget.edit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class MeizuAccountHelper {
    public static final String FLYME_TAIL = "@flyme.cn";
    public static final String FLYME_TAIL_NO_AT = "flyme.cn";
    /**
     * The suffix check ignores case, and null is never a flyme account.
     */
    public static boolean isAccountFlymeType(String account){
        if(account != null){
            account = account.toLowerCase();
            return account.endsWith(FLYME_TAIL);
        }
        return false;
    }

    /**
     * Anything not ending in the tail, including null or empty text, is treated as PHONE; BOTH is
     * never returned.
     */
    public static AccountType getAccountType(String account){
        return isAccountFlymeType(account) ? AccountType.FLYME : AccountType.PHONE;
    }

    public static boolean isAccountType(String account) {
        // Accepts a flyme address or exactly eleven digits; no other phone format passes.
        return (account != null && (isAccountFlymeType(account) || (TextUtils.isDigitsOnly(account) && account.length() == 11)));
    }

    public static String removeFlymeTail(String flymeAccount){
        if (isAccountFlymeType(flymeAccount)){
            // Cuts by the tail's length, so a mixed-case tail such as "@Flyme.CN" is removed too.
            return flymeAccount.substring(0, flymeAccount.length() - FLYME_TAIL.length());
        }
        return flymeAccount;
    }

    public static String addFlymeTail(String flymeAccount) {
        if (flymeAccount != null && !isAccountFlymeType(flymeAccount)) {
            flymeAccount += FLYME_TAIL;
        }
        return flymeAccount;
    }

    /**
     * onTextChange selects the typing path; otherwise the branch depends on whether the field has
     * focus.
     */
    public static final void legalFlymeEdit(final EditText edit, boolean onTextChange) {
        String akey = edit.getText().toString();
        String TAIL = FLYME_TAIL;
        if (akey.endsWith("@")) {
            TAIL = FLYME_TAIL_NO_AT;
        }
        if (onTextChange) {
            if (akey.length() > 0) {
                if (!isAccountFlymeType(akey)) {
                    // The typed part is capped at 32 characters before the tail is added; for
                    // example, 40 typed characters keep their first 32.
                    if (akey.length() > 32) {
                        akey = akey.subSequence(0, 32) + TAIL;
                    } else {
                        akey = akey + TAIL;
                    }
                    edit.setText(akey);
                    try {
                        // Puts the cursor just before the tail; any exception from setSelection is
                        // swallowed.
                        edit.setSelection(edit.getText().length() - FLYME_TAIL.length());
                    } catch (Exception e) {
                    }
                } else if (FLYME_TAIL.equals(edit.getText().toString().toLowerCase())) {
                    edit.setText("");
                }
            }
        } else {
            if (edit.hasFocus()) {
                if (akey != null && isAccountFlymeType(akey)) {
                    try {
                        int currentSelection = edit.getSelectionStart();
                        int targetSelection = (akey.length() - FLYME_TAIL.length());
                        if (currentSelection > targetSelection) {
                            final int selection = targetSelection;
                            final EditText edit2 = edit;
                            edit.setSelection(selection);
                            // The same selection is applied immediately and again from a posted
                            // Runnable, which runs after the current message finishes.
                            edit.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        edit2.setSelection(selection);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                if (akey != null && akey.length() > 0) {
                    if (!isAccountFlymeType(akey)) {
                        // On focus loss, any non-empty text without the tail gets the full
                        // "@flyme.cn" appended.
                        edit.setText(akey + FLYME_TAIL);
                    }
                }
            }
        }
    }

    public static String checkAndNormalizePhoneNum(Context context, String accountStr){
        // Every "+86" occurrence is removed, not only a leading one.
        if (accountStr != null && accountStr.contains("+86")) {
            accountStr = accountStr.replace("+86", "");
        }
        // Returns "" for any remaining non-digit text, such as "138-0000"; null and empty input
        // come back unchanged, and context is not used.
        if (!TextUtils.isEmpty(accountStr) && !TextUtils.isDigitsOnly(accountStr)) {
            return "";
        }
        return accountStr;
    }
}
