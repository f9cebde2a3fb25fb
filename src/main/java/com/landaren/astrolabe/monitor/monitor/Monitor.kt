package com.landaren.astrolabe.monitor.monitor

import android.app.Application
import android.util.Log

/** Health monitor of the SDK itself: a log line per anomaly. */
class Monitor private constructor() {
    companion object {
        @JvmField
        val instance = Monitor()

        @JvmStatic
        fun getInstance() = instance
    }

    private var area = ""

    fun init(app: Application, area: String) {
        this.area = area
    }

    fun monitor(name: String, e: Throwable? = null, msg: String = "") {
        Log.w("Monitor", "[$area] $name $msg", e)
    }
}
