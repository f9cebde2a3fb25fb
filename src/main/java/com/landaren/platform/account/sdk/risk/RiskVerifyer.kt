package com.landaren.platform.account.sdk.risk

import android.app.Activity
import android.content.Context

/**
 * 风控验证二次校验入口
 */
object RiskVerifyer {

    /**
     * 初始化
     *
     * 已废弃, 使用Porte.setup(context, config)
     */
    @Deprecated(message = "本方法废弃, 调用Porte.setup即可", replaceWith = ReplaceWith("Porte.setup(context, config)"))
    fun setup(context: Context) {
        // Forwards to RiskManager with a fixed true flag; new code should call Porte.setup as the
        // deprecation says.
        RiskManager.setup(context, true)
    }

    //获取设备指纹
    fun getDeviceFp() : String = RiskManager.getDeviceFp()

    /**
     * 触发风控,buff形式
     * @param activity
     * @param verifyType 风控类型
     * @param ticket
     * @param callback 验证结果回调
     */
    fun startVerify(
        activity: Activity, verifyType: VerifyType, ticket: String,
        callback: IRiskVerifyCallback,
    ) {
        // Only the enum's type value is passed on to RiskManager.
        RiskManager.startVerify(activity, verifyType.type, ticket, callback)
    }

    /**
     * 为游戏侧提供的全流程绑定手机风控
     *
     * @param activity current Activity
     * @param actionType 验证方式
     * @param callback 校验结果回调
     * @param actionTicket 客户端expect提示返回的验证票据 （action_ticket字段）
     * @param status expect提示中的 expect_status
     */
    fun startBindPhone(
        activity: Activity,
        actionType: String,
        callback: IRiskVerifyCallback,
        actionTicket: String?,
        status: String?
    ) {
        // Named arguments keep the two nullable strings from being swapped, since both have the
        // same type.
        RiskManager.startMysBindMobile(
            activity,
            actionType,
            callback,
            actionTicket = actionTicket,
            status = status
        )
    }
}
