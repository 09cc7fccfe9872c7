/*
 * Source-only integer codes classifying the car anchor's height clue, with -1 as the default and 0
 * to 4 as states.
 */
package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CarHighType {
    int TYPE_CAR_DEFAULT = -1;

    int TYPE_CAR_SAME_FLOOR = 0;

    int TYPE_CAR_TOP = 1;

    int TYPE_CAR_BELOW = 2;

    int TYPE_CAR_HAS_NOT_PRESS_SENSOR = 3;

    int TYPE_CAR_PRESS = 4;
}
