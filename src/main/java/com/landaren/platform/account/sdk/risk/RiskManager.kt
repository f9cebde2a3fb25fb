package com.landaren.platform.account.sdk.risk

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.risk.web.RiskWebHelper
import com.landaren.platform.utilities.PreferenceUtils
import java.util.UUID

/** Risk control: the device fingerprint and the web verification pages. */
object RiskManager {

    private const val SP_NAME = "porte_risk"
    private const val KEY_FP = "device_fp"

    /** With initBox it also fetches the box config for the current env. */
    fun setup(context: Context, initBox: Boolean) {
        PorteInfo.applicationContext = context.applicationContext
        getDeviceFp()
        if (initBox) PorteBoxConfigManager.fetch(PorteInfo.env)
    }

    /** Made once per install and kept; empty before there is a context. */
    fun getDeviceFp(): String {
        val context = PorteInfo.applicationContext ?: return ""
        PreferenceUtils.getString(context, SP_NAME, KEY_FP)?.let { return it }
        val fp = UUID.randomUUID().toString().replace("-", "").substring(0, 13)
        PreferenceUtils.saveString(context, SP_NAME, KEY_FP, fp)
        return fp
    }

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
