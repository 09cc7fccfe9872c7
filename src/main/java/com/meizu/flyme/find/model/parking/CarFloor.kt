/*
 * Holds a parking floor with an edit flag and a timestamp, and checks whether a JSON string parses
 * into one with a non-empty floor.
 */
package com.meizu.flyme.find.model.parking

import com.google.gson.Gson

data class CarFloor(
    val floor: String,
    val isEdit: Boolean = false,
    val timestamp: Long = 0L
) {
    companion object {
        /**
         * 判断定位结果是否有效
         * 
         * 判断逻辑：
         * 1. 首先尝试将JSON字符串解析为CarFloor对象
         * 2. 如果解析成功且floor字段长度大于0，则认为是有效的定位结果
         * 3. 如果解析失败或floor字段为空，则认为是无效的定位结果
         * 
         * @param json 定位结果的JSON字符串
         * @return 如果定位结果有效返回true,否则返回false
         */
        @JvmStatic
        fun isValidJson(json: String): Boolean {
            return try {
                val carFloor = Gson().fromJson(json, CarFloor::class.java)
                // Gson can return null for empty input and can leave floor null despite its
                // non-null type, so both cases are guarded.
                carFloor?.floor?.isNotEmpty() == true
            } catch (e: Exception) {
                false
            }
        }
    }
}
