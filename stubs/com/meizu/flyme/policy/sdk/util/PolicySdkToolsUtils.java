// Stand-in for the Meizu policy SDK's tools (com.meizu.flyme.policy.sdk.util): the Kotlin companion as Java callers see it.
package com.meizu.flyme.policy.sdk.util;

import java.util.Locale;

public class PolicySdkToolsUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** The language the policy documents are asked for, as "zh_CN" / "en_US". */
        public String getLanguage() {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
        }
    }
}
