package com.landaren.platform.account.sdk

import android.content.Context
import com.torvinor.openapi.ComboApplication

/**
 * Runtime settings of the account SDK. The host sets them at start; the URLs are settings too, so a
 * run can point them at another server.
 */
object PorteInfo {
    var applicationContext: Context? = null
        get() = field ?: runCatching { ComboApplication.getContext() }.getOrNull()
    var env: PorteEnv = PorteEnv.PRODUCT
    var appId: String = ""
    var clientType: Int = 2
    var gameBiz: String = ""
    var appVersion: String = ""
    var apiBaseUrl: String = "https://passport-api.sdk-vendor.example/"
    var webPlatBaseUrl: String = "https://user.sdk-vendor.example/login-platform/"
}
