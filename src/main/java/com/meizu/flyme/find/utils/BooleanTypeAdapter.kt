/*
 * Gson deserializer that maps JSON booleans, numbers and strings to a Boolean.
 */
package com.meizu.flyme.find.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class BooleanTypeAdapter : JsonDeserializer<Boolean> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        val primitive = json as JsonPrimitive
        return if (primitive.isBoolean) {
            primitive.asBoolean
        } else if (primitive.isString && primitive.asString.toIntOrNull() == null) {
            // Non-numeric text is true only when it equals "true" ignoring case, so "yes" or
            // "false" give false.
            val stringValue: String = json.asString
            (stringValue.equals("true", ignoreCase = true)) || stringValue.equals("false", ignoreCase = true).let { false }
        } else {
            // Numbers and numeric strings are true when non-zero, so "1" gives true and 0 gives
            // false.
            primitive.asInt != 0
        }
    }

}
