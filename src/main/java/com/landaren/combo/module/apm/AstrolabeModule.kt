package com.landaren.combo.module.apm

import android.app.Application
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.combo.apm.crash.APMCrashPluginModule
import com.landaren.combo.apm.gamelog.APMGameLogModule
import com.landaren.combo.framework.extern.ComboExternContext
import com.landaren.combo.framework.extern.IComboExternModule
import org.json.JSONObject

/**
 * Extern module "apm": builds Astrolabe's params from the "apm" section of the package config and
 * starts Astrolabe with the crash plugin and the game-log plugin. Settings are read at each use.
 */
object AstrolabeModule : IComboExternModule {
    override fun init(application: Application, context: ComboExternContext) {
        val apm = context.packageConfig?.optJSONObject("apm") ?: JSONObject()
        Params.settings = { key -> context.packageConfig?.optJSONObject("apm")?.optString(key).orEmpty() }
        val params = Astrolabe.ConfigParams(
            appId = apm.optString("app_id"),
            appSecret = apm.optString("app_secret"),
            appVersion = apm.optString("app_version"),
            compileType = Astrolabe.CompileType.RELEASE,
            area = Astrolabe.AREA.CN,
            isShenheReportSizeLimit = true
        )
        val builder = Astrolabe.Builder(params)
        builder.addPlugin(APMCrashPluginModule.plugin(application))
        builder.addPlugin(APMGameLogModule.listener.buildPlugin(emptyMap()))
        Astrolabe.init(application, builder)
    }
}
