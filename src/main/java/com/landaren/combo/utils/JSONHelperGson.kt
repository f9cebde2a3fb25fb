/*
 * Gson factory and Android-log error logger for JSONHelper. The Gson leaves characters such as <,
 * > and & unescaped.
 */
package com.landaren.combo.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.landaren.combo.log.ILogger

/** The Gson JSONHelper uses. */
fun JSONHelperGson(): Gson = GsonBuilder().disableHtmlEscaping().create()

/** JSONHelper's error log. */
class JSONHelperLogger : ILogger {
    override fun e(msg: String) {
        Log.e("JSONHelper", msg)
    }
}
