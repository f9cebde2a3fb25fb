package com.landaren.astrolabe.core.event

import android.app.Application
import android.os.HandlerThread

/** Shared by the plugins: the one thread their report queues run on. */
class ReportEventDispatch(app: Application) {
    val reportThread: HandlerThread by lazy { HandlerThread("astrolabe-report").apply { start() } }
}
