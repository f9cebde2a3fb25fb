package com.landaren.astrolabe.monitor

/** Runtime switches of the SDK. */
object APMRuntimeInfo {
    var isLogcatOpen = true
}

enum class Priority { HIGH, NORMAL }

/** One stored report: JSON text, its priority and, once stored, its row id. */
class DBEvent(val content: String, val priority: Priority) {
    var id: Long = -1
}
