package com.landaren.platform.account.sdk

import android.content.Context
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication

/**
 * Runtime settings of the account SDK: ids and server URLs come from the package config's
 * account settings ("account-mdk-cn"); the host may set them again.
 */
object PorteInfo {
    private val settings = ConfigCenter.packageConfig().accountConfig()

    var applicationContext: Context? = null
        get() = field ?: runCatching { ComboApplication.getContext() }.getOrNull()
    var env: PorteEnv = PorteEnv.PRODUCT
    var appId: String = settings.optString("app_id")
    var clientType: Int = 2
    var gameBiz: String = settings.optString("game_biz")
    var appVersion: String = ""
    var apiBaseUrl: String = settings.optString("api_base_url")
    var webPlatBaseUrl: String = settings.optString("web_plat_base_url")
}
