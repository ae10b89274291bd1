// Stand-in for Mapbox bindgen's Value (com.mapbox.bindgen): a JSON-like value (null, Boolean,
// Long, Double, String, List<Value> or HashMap<String, Value>) that the style calls take.
package com.mapbox.bindgen

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class Value private constructor(val contents: Any?) {
    constructor(value: String) : this(value as Any?)
    constructor(value: Double) : this(value as Any?)
    constructor(value: Long) : this(value as Any?)
    constructor(value: Boolean) : this(value as Any?)
    constructor(value: List<Value>) : this(value as Any?)
    constructor(value: HashMap<String, Value>) : this(value as Any?)

    /** The value written back as JSON text. */
    fun toJson(): String = toJsonValue(this).let { if (it is String) JSONObject.quote(it) else it.toString() }

    override fun equals(other: Any?): Boolean = other is Value && other.contents == contents
    override fun hashCode(): Int = contents?.hashCode() ?: 0
    override fun toString(): String = toJson()

    companion object {
        @JvmStatic
        fun nullValue(): Value = Value(null as Any?)

        /** Parses JSON text; the error holds the parser's message when the text is not JSON. */
        @JvmStatic
        fun fromJson(json: String): Expected<String, Value> = try {
            val parsed = JSONTokener(json).nextValue()
            Expected.value(fromJsonValue(parsed))
        } catch (e: JSONException) {
            Expected.error(e.message ?: "invalid JSON")
        }

        private fun fromJsonValue(json: Any?): Value = when (json) {
            null, JSONObject.NULL -> nullValue()
            is JSONObject -> {
                val map = HashMap<String, Value>()
                for (key in json.keys()) map[key] = fromJsonValue(json.get(key))
                Value(map)
            }
            is JSONArray -> Value((0 until json.length()).map { fromJsonValue(json.get(it)) })
            is Boolean -> Value(json)
            is Int -> Value(json.toLong())
            is Long -> Value(json)
            is Number -> Value(json.toDouble())
            else -> Value(json.toString())
        }

        private fun toJsonValue(value: Value): Any = when (val c = value.contents) {
            null -> JSONObject.NULL
            is List<*> -> JSONArray().apply { c.forEach { put(toJsonValue(it as Value)) } }
            is Map<*, *> -> JSONObject().apply { c.forEach { (k, v) -> put(k as String, toJsonValue(v as Value)) } }
            else -> c
        }
    }
}
