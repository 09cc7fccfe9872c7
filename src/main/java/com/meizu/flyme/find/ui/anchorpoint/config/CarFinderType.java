package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *锚点类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CarFinderType {
    /*0表示初始化数据状态*/
    int TYPE_DEFAULT = 0;
    /*1表示使用的是GPS的轨迹数据*/
    int TYPE_GPS_ANCHOR_FIND = 1;
    /*2表示pdr的银碟数据*/
    int TYPE_PDR_ANCHOR_FIND = 2;
}
