package com.landaren.astrolabe.core.event

import android.app.Application
import android.os.HandlerThread

/** Shared by the plugins: the app and the one thread their report queues run on. */
class ReportEventDispatch(val app: Application) {
    val reportThread: HandlerThread by lazy { HandlerThread("astrolabe-report").apply { start() } }
}
