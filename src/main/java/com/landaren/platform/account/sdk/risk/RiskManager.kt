package com.landaren.platform.account.sdk.risk

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.risk.web.RiskWebHelper
import com.landaren.platform.sdk.devicefp.Config
import com.landaren.platform.sdk.devicefp.DeviceFingerprintSharedPreferences
import com.landaren.platform.sdk.devicefp.cn.DeviceUniqueIdentifierCN

/** Risk control: the device fingerprint and the web verification pages. */
object RiskManager {

    /** Asks the device-fp service for this device's fingerprint; with initBox it also fetches the box config. */
    fun setup(context: Context, initBox: Boolean) {
        PorteInfo.applicationContext = context.applicationContext
        val env = if (PorteInfo.env == PorteEnv.PRODUCT) "prod" else "test"
        DeviceUniqueIdentifierCN.generateWithConfig(Config(context.applicationContext, PorteInfo.gameBiz, env, false))
        if (initBox) PorteBoxConfigManager.fetch(PorteInfo.env)
    }

    /** The fingerprint the device-fp service gave; empty until it has answered. */
    fun getDeviceFp(): String =
        PorteInfo.applicationContext?.let { DeviceFingerprintSharedPreferences.getDeviceFp(it) }.orEmpty()

    fun startVerify(activity: Activity, verifyType: String, ticket: String, callback: IRiskVerifyCallback) {
        // Every verify type is served by the web verification page.
        RiskWebHelper.openAuthWeb(activity, ticket, callback)
    }

    fun startMysBindMobile(
        activity: Activity, actionType: String, callback: IRiskVerifyCallback, actionTicket: String?, status: String?
    ) {
        RiskWebHelper.processBindPhone(activity, actionType, actionTicket, status, callback)
    }
}
