package com.landaren.combo.config

import android.content.Context
import org.json.JSONObject

/**
 * One server environment of `server_env_config.json`. The URLs are settings: a test or run points
 * them elsewhere by setting them on ConfigCenter.currentConfig().
 */
class EnvConfig(
    val env: Int = 0,
    val gameBiz: String = "",
    /** GET: the prod config, {"retcode":0,"data":{...}}. */
    var PROD_CONFIG_URL: String = "",
    /** POST: server verify of a channel login. */
    var LOGIN_VERIFY_URL: String = ""
)

class VietnamRuntimeConfig(val enableLogo18: Boolean, val enableLoginSkinChange: Boolean)

/** Reads the `sdk/package_config.json` asset. */
fun packageConfigFrom(context: Context): JSONObject =
    context.assets.open(PackageConfig.PACKAGE_CONFIG_NAME).bufferedReader().use { JSONObject(it.readText()) }
