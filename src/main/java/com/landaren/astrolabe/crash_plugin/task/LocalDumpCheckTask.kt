/*
 * Schedules a single pass on the shared single-thread executor, so the pass never runs alongside
 * other work on that thread. The pass uploads each ".xcrash" file in the configured crash dir by
 * calling CrashUploadTask.run directly on that same thread, one after another, marked as local
 * dumps.
 */
package com.landaren.astrolabe.crash_plugin.task

import com.landaren.astrolabe.core.common.executor
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.astrolabe.crash_plugin.CrashType
import java.io.File
import java.util.concurrent.TimeUnit

/** After the delay, uploads the crash logs left in the crash dir, oldest first. */
object LocalDumpCheckTask {
    fun startLocalDumpCheckTask(plugin: CrashPlugin, delay: Long) {
        executor.schedule(Runnable {
            // With no crash config the pass ends at once and uploads nothing; a missing or
            // unreadable dir makes listFiles return null, which also skips the loop.
            val dir = File(plugin.getCrashACCConfig()?.crashDir ?: return@Runnable)
            dir.listFiles { f -> f.name.endsWith(".xcrash") }?.sortedBy { it.name }?.forEach { f ->
                val type = CrashType.values().firstOrNull { f.name.endsWith(".${it.name.lowercase()}.xcrash") } ?: CrashType.JAVA
                CrashUploadTask(plugin, f.path, null, type, true, null).run()
            }
        }, delay, TimeUnit.MILLISECONDS)
    }
}
