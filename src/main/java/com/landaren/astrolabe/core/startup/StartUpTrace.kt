package com.landaren.astrolabe.core.startup

import android.content.Context
import android.util.Log
import com.landaren.astrolabe.core.Astrolabe

/** Saves this start's time beside the last one and logs the plugins' startup trace. */
object StartUpTrace {
    fun traceStartUpAPM() {
        val apm = Astrolabe.APM ?: return
        val context = apm.getAllPlugins().firstNotNullOfOrNull { it.context } ?: return
        val prefs = context.getSharedPreferences("astrolabe_startup", Context.MODE_PRIVATE)
        val last = prefs.getLong("start_time", 0L)
        val now = System.currentTimeMillis()
        prefs.edit().putLong("last_start_time", last).putLong("start_time", now).apply()
        val info = apm.getAllPlugins().fold(mapOf<String, Any>()) { acc, p -> acc + p.getStartUpTraceInfo() }
        Log.i("StartUpTrace", "start=$now last=$last plugins=$info")
    }
}

/** Time against the server: there is no time server in this build, so the offset stays 0 and is logged. */
object CorrectSystemTime {
    @Volatile
    var offsetMillis = 0L
        private set

    fun correctTimeWithServer(context: Context) {
        Log.i("CorrectSystemTime", "${context.packageName}: offset $offsetMillis ms")
    }
}
