/*
 * String codes for a remote car action: horn, lights, or both. @StringDef lets lint limit
 * annotated values to these three, and the annotation is dropped after compiling.
 */
package com.meizu.flyme.find.info;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({
        CarOperateType.HONK,
        CarOperateType.LIGHTS,
        CarOperateType.HONK_LIGHTS,
})
@Retention(RetentionPolicy.SOURCE)
public @interface CarOperateType {
    String HONK="1";
    String LIGHTS="2";
    String HONK_LIGHTS="3";
}
