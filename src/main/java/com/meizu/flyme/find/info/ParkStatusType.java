/*
 * Integer codes for the park state (cancelled, confirmed, intermediate, error, unknown), kept in
 * source only.
 */
package com.meizu.flyme.find.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ParkStatusType {

    int PARKING_CANCELED = 0;
    int PARKING_CONFIRMED = 1;
    int PARKING_INTERMEDIATE = 2;
    int ERROR = 3;
    int UNKNOWN = 7;
}
