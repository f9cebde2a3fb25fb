/*
 * Builds a CrashPlugin whose log directory is files/astrolabe_crash and caches it in crashPlugin;
 * init only triggers that build, and later calls to plugin reuse the cached instance.
 */
package com.landaren.combo.apm.crash

import android.app.Application
import com.landaren.astrolabe.crash_plugin.CrashConfig
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.combo.framework.extern.ComboExternContext
import com.landaren.combo.framework.extern.IComboExternModule
import java.io.File

/** Extern module "apm-crash": creates the CrashPlugin once; logs go to files/astrolabe_crash. */
object APMCrashPluginModule : IComboExternModule {
    private var crashPlugin: CrashPlugin? = null

    override fun init(application: Application, context: ComboExternContext) {
        plugin(application)
    }

    /**
     * The first build takes its directory from that call's application; once an instance is
     * cached, later calls return it and ignore their argument.
     */
    fun plugin(application: Application): CrashPlugin =
        crashPlugin ?: CrashPlugin(CrashConfig(File(application.filesDir, "astrolabe_crash").path)).also { crashPlugin = it }
}
