package com.landaren.astrolabe.crash_plugin

import android.content.Context
import com.landaren.astrolabe.log.log
import java.io.File

/** Keeps the caller's custom data beside the dump, so an upload after a restart still sends it. */
class CrashHandler {
    fun crashHappen(context: Context?, logPath: String?, type: CrashType, customDataJson: String, onDone: () -> Unit) {
        if (logPath != null) {
            runCatching { File(customDataPath(logPath)).writeText(customDataJson) }
                .onFailure { log.e("CrashHandler", "save custom data of ${type.name} failed", it) }
        }
        onDone()
    }

    companion object {
        fun customDataPath(logPath: String) = "$logPath.custom"
    }
}
