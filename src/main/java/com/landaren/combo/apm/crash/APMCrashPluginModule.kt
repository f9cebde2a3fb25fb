package com.landaren.combo.apm.crash

import android.app.Application
import com.landaren.astrolabe.crash_plugin.CrashConfig
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.combo.framework.extern.ComboExternContext
import com.landaren.combo.framework.extern.IComboExternModule
import java.io.File

/** Extern module "apm-crash": creates the CrashPlugin once; logs go to files/astrolabe_crash. */
object APMCrashPluginModule : IComboExternModule {
    var crashPlugin: CrashPlugin? = null
        private set

    override fun init(application: Application, context: ComboExternContext) {
        plugin(application, context)
    }

    @Synchronized
    fun plugin(application: Application, context: ComboExternContext): CrashPlugin = crashPlugin ?: run {
        val apm = context.packageConfig?.optJSONObject("apm")
        CrashPlugin(
            CrashConfig(
                crashDir = File(application.filesDir, "astrolabe_crash").path,
                enableReport = apm?.optBoolean("crash_report", true) ?: true,
                uploadDelay = apm?.optLong("crash_upload_delay_ms", 5000L) ?: 5000L
            )
        ).also { crashPlugin = it }
    }
}
