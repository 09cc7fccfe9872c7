package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *寻车距离
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CarMinDistance {
    // 5m内
    int TYPE_DISTANCE_5 = 5;
    // 10m内
    int TYPE_DISTANCE_10 = 10;
    // 15m内
    int TYPE_DISTANCE_15 = 15;
    // 20m内
    int TYPE_DISTANCE_20 = 20;

}
