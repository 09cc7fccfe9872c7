/*
 * Source-only trend codes: -1 for unknown and 1 for the same direction, mirrored in a nested
 * Companion reached through a single instance.
 */
package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface PdrTrendType {

    /**
     * No constant uses 0, so a default int field does not match either trend.
     */
    int TREND_UNKOWN = -1;
    int TREND_SAME_WAY = 1;
    Companion Companion = PdrTrendType.Companion.$$INSTANCE;

    final class Companion {

        public static final int TREND_UNKOWN = -1;
        public static final int TREND_SAME_WAY = 1;

        private Companion() {

        }

        static final Companion $$INSTANCE = new Companion();
    }
}
