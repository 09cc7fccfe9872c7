/*
 * Integer codes for the kind of bound device (a phone, two kinds of car, and a tag), kept in
 * source only.
 */
package com.meizu.flyme.find.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BoundDeviceInfoType {
    int PHONE = 0;
    int FLYME_CAR = 1;
    int OTHER_CAR = 2;
    int TAG = 3;
}
