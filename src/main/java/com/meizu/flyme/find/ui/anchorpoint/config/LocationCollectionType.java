/*
 * Declares the collection states 0, 1 and 2 as source-only annotation constants. A nested
 * Companion repeats them as equal public static finals and is reached through the Companion field.
 */
package com.meizu.flyme.find.ui.anchorpoint.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface LocationCollectionType {
    int COLLECTION_DEFAULT = 0;
    int COLLECTION_START = 1;
    int COLLECTION_END = 2;
    /**
     * The interface field and the nested class must keep the same numbers, or the two lookup paths
     * disagree.
     */
    Companion Companion = LocationCollectionType.Companion.$$INSTANCE;

    final class Companion {
        /**
         * 无信号默认状态
         */
        public static final int COLLECTION_DEFAULT = 0;
        /**
         * 开始采集
         */
        public static final int COLLECTION_START = 1;
        /**
         * 结束采集
         */
        public static final int COLLECTION_END = 2;
        static final Companion $$INSTANCE = new Companion();

        /**
         * A private constructor plus $$INSTANCE keeps exactly one Companion object.
         */
        private Companion() {
        }
    }

}
