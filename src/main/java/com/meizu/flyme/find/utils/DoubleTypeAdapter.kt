/*
 * Gson deserializer that reads any JSON value as a Double.
 */
package com.meizu.flyme.find.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class DoubleTypeAdapter : JsonDeserializer<Double> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Double {
        // Any failure of asDouble, for example on text like "abc" or on an object, gives 0.0
        // instead of throwing.
        return runCatching {
            json.asDouble
        }.getOrElse { 0.0 }
    }
}
