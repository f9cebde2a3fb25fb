/*
 * Wraps one lazily created Gson instance to turn objects into JSON text and back, or into an
 * org.json JSONObject. Failures are logged and return null or an empty object instead of throwing.
 */
package com.landaren.combo.utils

import com.google.gson.Gson
import com.landaren.combo.log.ILogger
import java.lang.reflect.Type
import org.json.JSONObject

object JSONHelper {
    private val logger: ILogger by lazy { JSONHelperLogger() }
    private val gson: Gson by lazy { JSONHelperGson() }
    fun toJSONString(any: Any?): String {
        // Null becomes an empty string, not the JSON literal null.
        if(any== null) return ""
        return gson.toJson(any)
    }

    fun <T> fromJSON(jsonString: String, clazz: Class<T>): T? {
        return (try { gson.fromJson(jsonString, clazz) }catch (e:Exception){
            logger.e(e.stackTraceToString())
            null
        })
    }

    fun <T> fromJSON(jsonString: String, typeOfT: Type):T? {
        return (try {
            gson.fromJson(jsonString, typeOfT)
        } catch (e:Exception) {
            logger.e(e.stackTraceToString())
            null
        })
    }

    fun obj2JSONObject(obj:Any?):JSONObject {
        // A value whose JSON is an array or primitive fails the JSONObject parse and yields an
        // empty object.
        return if(obj  == null) JSONObject() else try {
            JSONObject(toJSONString(obj))
        } catch (e:Exception) {
            logger.e(e.stackTraceToString())
            JSONObject()
        }
    }
}
