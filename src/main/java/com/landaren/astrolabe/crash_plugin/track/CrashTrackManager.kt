package com.landaren.astrolabe.crash_plugin.track

import android.util.Log

/** Tracks crash-plugin errors: a log line each. */
class CrashTrackManager private constructor() {
    companion object {
        val instance = CrashTrackManager()
    }

    fun report(event: String) {
        Log.w("CrashTrack", event)
    }
}
