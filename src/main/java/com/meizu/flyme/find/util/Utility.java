package com.meizu.flyme.find.util;

import java.util.Locale;

public class Utility {

    /** 1 when the phone's language is Chinese, else 0. */
    public static int checkLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 0;
    }
}
