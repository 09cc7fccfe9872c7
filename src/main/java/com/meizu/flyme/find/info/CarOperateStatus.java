/*
 * String codes for whether a car operation is open or closed; @StringDef lets lint limit annotated
 * values to these two.
 */
package com.meizu.flyme.find.info;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        CarOperateStatus.OPEN,
        CarOperateStatus.CLOSE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface CarOperateStatus {
    String OPEN="0";
    String CLOSE="1";
}
