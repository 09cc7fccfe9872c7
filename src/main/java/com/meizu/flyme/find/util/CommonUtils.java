/*
 * Stateless helpers for locale and package checks, an http(s) prefix test and hiding the soft
 * keyboard.
 */
package com.meizu.flyme.find.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class CommonUtils {

    public static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        // Both parts must match after lowercasing, so zh_TW or a bare zh gives false.
        if ("zh".equals(language) && "cn".equals(country)) {
            return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // leaves installed false.
            pm.getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return installed;
    }

    public static boolean isHttpUrl(String text) {
        return !TextUtils.isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://"));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
