/*
 * Converts between JSON text and objects through one shared Gson instance; a parse failure is
 * logged and returned as null instead of thrown.
 */
package com.landaren.platform.utilities

import android.util.Log
import com.google.gson.Gson

object JsonHelper {

    private val gson = Gson()

    /** Null when the text does not parse. */
    fun <T> fromJSON(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        Log.w("JsonHelper", "fromJSON failed: ${e.message}")
        null
    }

    fun toJSONString(obj: Any?): String = gson.toJson(obj)
}
