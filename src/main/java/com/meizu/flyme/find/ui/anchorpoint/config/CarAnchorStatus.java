package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *锚点类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CarAnchorStatus {

    // 默认无数据状态
    int TYPE_DEFAULT = 0;

    // 锚点是有楼层的
    int TYPE_HAD_FLOOR = 1;
}
