/*
 * String source tags kept only in source, with each value declared on the annotation and again in
 * its nested single-instance Companion.
 */
package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface SourceType {

    String CAR_P = "car_p";
    String PHONE_SERVICE_P = "phone_service_p";
    String PDR_TO_GPS = "pdr_to_gps";
    Companion Companion = SourceType.Companion.$$INSTANCE;

    final class Companion {
        private Companion() {

        }

        /**
         * Both copies must stay equal; otherwise SourceType.CAR_P and SourceType.Companion.CAR_P
         * hand different tags to the same consumer.
         */
        public static final String CAR_P = "car_p";
        public static final String PHONE_SERVICE_P = "phone_service_p";
        public static final String PDR_TO_GPS = "pdr_to_gps";


        static final Companion $$INSTANCE = new Companion();
    }
}
