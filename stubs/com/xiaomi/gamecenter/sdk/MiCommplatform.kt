// Stand-in for the Xiaomi game-center channel SDK (sign-in, billing and exit service). No Xiaomi
// service is reached: login signs in a local account, exit confirms, pay answers unpaid.
package com.xiaomi.gamecenter.sdk

import android.app.Activity
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import java.util.UUID

class MiCommplatform private constructor() {
    /** Only test code sets this; the stand-in never takes a payment itself. */
    @JvmField
    var paidForTest = false

    fun onUserAgreed(activity: Activity?) {}

    /** Signs in the device's account (uid kept in the activity's preferences) with a new session. */
    fun miLogin(activity: Activity, listener: OnLoginProcessListener) {
        val prefs = activity.getSharedPreferences("mi_stand_in", 0)
        val uid = prefs.getString("uid", null) ?: UUID.randomUUID().mostSignificantBits.toULong().toString()
            .also { prefs.edit().putString("uid", it).apply() }
        val account = MiAccountInfo(uid, UUID.randomUUID().toString())
        activity.runOnUiThread { listener.finishLoginProcess(0, account) }
    }

    fun miAppExit(activity: Activity, listener: OnExitListner) {
        activity.runOnUiThread { listener.onExit(EXIT_CONFIRMED) }
    }

    fun miUniPay(activity: Activity, info: MiBuyInfo, listener: OnPayProcessListener) {
        activity.runOnUiThread { listener.finishPayProcess(if (paidForTest) 0 else PAY_FAILED) }
    }

    companion object {
        private const val PAY_FAILED = -18003
        private const val EXIT_CONFIRMED = 10001
        private val shared by lazy { MiCommplatform() }

        @JvmStatic
        fun getInstance(): MiCommplatform = shared
    }
}

interface OnLoginProcessListener {
    fun finishLoginProcess(code: Int, info: MiAccountInfo?)
}

interface OnExitListner {
    fun onExit(code: Int)
}

interface OnPayProcessListener {
    fun finishPayProcess(code: Int)
}
