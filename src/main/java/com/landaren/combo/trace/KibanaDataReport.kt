package com.landaren.combo.trace

import android.content.Context
import android.util.Log

/** Log and metric reporting; here a log line. */
class KibanaDataReport private constructor() {

    fun init(context: Context) {
        Log.i("KibanaDataReport", "init for ${context.packageName}")
    }

    companion object {
        private val instance = KibanaDataReport()

        fun getInstance(): KibanaDataReport = instance
    }
}
