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

/** Time against the server: no time server is configured, so the device clock is kept and logged. */
object CorrectSystemTime {
    fun correctTimeWithServer(context: Context) {
        Log.i("CorrectSystemTime", "${context.packageName}: device time ${System.currentTimeMillis()} kept")
    }
}
