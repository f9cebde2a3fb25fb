package com.landaren.astrolabe.core.common

import android.app.Application
import android.os.Build
import com.landaren.astrolabe.core.Astrolabe
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** One background thread for crash uploads and dump checks, so they never overlap. */
val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

/** Global app parameters, filled from ConfigParams at init. */
object Params {
    /** Reads one APM setting (URL, interval, size) by key; the host sets it, each use reads it anew. */
    var settings: (String) -> String = { "" }

    var isShenheReportSizeLimit = false
        private set

    fun init(app: Application, params: Astrolabe.ConfigParams) {
        val info = runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()
        App.appId = params.appId
        App.area = params.area.value
        App.compileType = params.compileType.value
        App.symbolId = params.symbolId
        App.appVersionName = params.appVersion
        App.buildId = info?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode.toString() else "${it.versionCode}" }.orEmpty()
        App.useDeviceName = params.useDeviceName
        isShenheReportSizeLimit = params.isShenheReportSizeLimit
    }

    object App {
        var appId = ""
            internal set
        var area = ""
            internal set
        var buildId = ""
            internal set
        var compileType = ""
            internal set
        var symbolId = ""
            internal set
        var appVersionName = ""
            internal set
        internal var useDeviceName = false

        /** A fresh id for each run of the app. */
        val lifecycleId: String = UUID.randomUUID().toString()

        fun globalUseDeviceName(): Boolean = useDeviceName
    }
}
