package com.landaren.platform.sdk.devicefp.cn

import android.content.Context
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.sdk.devicefp.CommonRequiredParams
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.sdk.devicefp.IHostProvider

/** The common device values plus the OAID ids ("" until OAIDInitializer has them). */
object CnRequiredParams : CommonRequiredParams() {
    override fun fields(context: Context): Map<String, () -> Any?> = super.fields(context) + mapOf(
        "oaid" to { OAIDInitializer.oaid },
        "vaid" to { OAIDInitializer.vaid },
        "aaid" to { OAIDInitializer.aaid }
    )
}

/** Hosts from the package config's `device_fp_hosts` object, keyed by env. */
object CnNetHost : IHostProvider {
    private var env = "prod"

    override fun setEnv(env: String) {
        this.env = env
    }

    override fun getHost(): String = ConfigCenter.packageConfigJSONObject().optJSONObject("device_fp_hosts")?.optString(env).orEmpty()
}
