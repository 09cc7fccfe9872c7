package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *锚点类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AnchorPointType {
    // PDR锚点
    int TYPE_PDR = 0;
    // 经纬度锚点
    int TYPE_LATITUDE_AND_LONGITUDE = 1;
    // PDR信号丢失，拿最后几个点连接GPS信号
    int TYPE_PDR_NO_SIGNAL_TO_GPS = 2;
    // PDR正常以及链接至GPS
    int TYPE_PDR_HAS_SIGNAL_TO_PDR = 3;

}
