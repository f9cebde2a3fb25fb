package com.landaren.astrolabe.core.acc

import android.util.Log
import com.landaren.astrolabe.core.Astrolabe

/** ACC statistics: a log line per event, no network of its own. */
object AccTrackManager {
    val appendParams: Map<String, String>
        get() = mapOf("sdk_version" to Astrolabe.sdkVersion)

    fun report(event: String, result: String?, data: String, extra: Map<String, String>) {
        Log.i("AccTrack", "$event result=$result data=$data extra=$extra")
    }
}
