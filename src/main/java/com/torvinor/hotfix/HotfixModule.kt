/*
 * Sets up the hotfix runtime from package config and device info, and lets callers switch it on or
 * off while running. init reads the app id, then, if the saved switch is missing or true, waits
 * for the product config and runs initElekto. enableHotfix either runs initElekto on demand or
 * uninstalls the patch, and saves the switch either way. The fields env, appId and isInit are
 * shared, and setEnvironment and init must run before initElekto, because the patch supervisor
 * reads env and appId once when it is built. Dispatcher maps string invokes onto enableHotfix and
 * getPatchVersion.
 */
package com.torvinor.hotfix

import android.app.Application
import android.content.Context
import android.util.Log

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.miHoYo.support.utils.PreferenceTools
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IHotfixModuleInternal
import com.landaren.hotfix.runtime.Elekto
import com.landaren.hotfix.runtime.ElektoConfig
import com.landaren.hotfix.runtime.event.IReport
import com.landaren.hotfix.runtime.patch.supervisor.PlatPatchSupervisor

/**
 * Hotfix module impl
 */
object HotfixModule : IHotfixModuleInternal {
    const val ELEKTO_APP_ID = "elekto_app_id"
    const val ELEKTO_SP_KEY = "elekto_enable_key"
    const val ELEKTO_FUNC_ENABLE = "func_enable"

    private var env = "release"
    private var appId = 0

    @Volatile
    private var isInit = false

    override fun init(context: Application) {
        prepareConfig()

        // Hotfix is on by default: a missing key passes, and a stored key decides by its boolean
        // value.
        if (!PreferenceTools.contaisKey(context, ELEKTO_SP_KEY) || PreferenceTools.getBoolean(
                context,
                ELEKTO_SP_KEY
            )
        ) {
            ConfigCenter.prodConfig().registerConfigReadyCallback(object :
                ComboProdConfig.IConfigReadyCallback {
                override fun onReady() {
                    initElekto(context)
                }
            })
        }
    }

    override fun setEnvironment(env: Int) {
        // Only 0 and 6 are mapped; any other value, such as 3, keeps the previous env.
        when (env) {
            0 -> {
                HotfixModule.env = "release"
            }
            6 -> {
                HotfixModule.env = "dev"
            }
        }
    }


    override fun setLanguage(lang: String) {
    }

    /**
     * 开启或关闭全局热修复功能
     */
    fun enableHotfix(enable: Boolean) {

        if (enable) {
            initElekto(ComboApplication.getContext())
            PreferenceTools.saveBoolean(ComboApplication.getContext(), ELEKTO_SP_KEY, true)
        } else {
            // The patch is uninstalled only when the runtime was initialized. isInit is cleared so
            // that a later enable runs initElekto again.
            if (isInit) {
                Elekto.instance().uninstallPatch()
            }
            isInit = false
            PreferenceTools.saveBoolean(ComboApplication.getContext(), ELEKTO_SP_KEY, false)
        }
    }

    private fun prepareConfig() {
        val configString =
            ConfigCenter.packageConfig().hotFixConfig().optString(
                ELEKTO_APP_ID
            )
        try {
            // For example, "12" gives appId 12. A non-numeric string throws, is logged, and leaves
            // appId at its previous value, which is 0 by default.
            if (!configString.isNullOrEmpty()) {
                appId = configString.toInt()
            }
        } catch (e: Exception) {
            Log.e("elekto", "prepareConfig Exception:" + e.message)
        }
    }

    override fun getPatchVersion(): String? {
        // Returns null when the runtime is not initialized or has no current patch.
        return if (Elekto.instance().hasInit()) {
            Elekto.instance().currentPatch()?.version()
        } else {
            null
        }
    }

    @Synchronized
    fun initElekto(context: Context) {
        // Repeated calls, also from another thread at the same time, return here and skip the
        // performance start/end pair.
        if (isInit) {
            return
        }

        ComboInternal.performanceModule()?.onActionStart("HOTFIX_INIT", "LOCAL")

        Log.d("elekto", "init elekto")
        val patchSupervisor = PlatPatchSupervisor(
            context,
            env,
            appId,
            SDKInfo.game(),
            SDKInfo.getChannelId().toString(),
            SDKInfo.deviceId(),
            SDKInfo.getComboVersion()
        )

        val config = ElektoConfig.Builder(context)
            .registerPatchSupervisor(patchSupervisor)
            .registerReporter(IReport { event ->
                Log.d("elekto", "report: $event")
            })
            .build()

        Elekto.instance().init(config)
        // The runtime is marked initialized right after Elekto init, before the patch install is
        // delegated.
        isInit = true

        Elekto.instance().delegateInstallPatch(Elekto.IPatchInstallCallback { result ->
            Log.d("elekto", "install patch: $result")
        })

        ComboInternal.performanceModule()?.onActionEnd("HOTFIX_INIT")
    }

    /** The `hotfix_*` invokes. */
    object Dispatcher : IComboDispatcher {
        override fun dispatch(name: String, params: String?, callback: IInvokeCallback): String? = when (name) {
            "hotfix_enable" -> { enableHotfix(params.toBoolean()); "" }
            "hotfix_get_patch_version" -> getPatchVersion().orEmpty()
            else -> null
        }
    }
}
