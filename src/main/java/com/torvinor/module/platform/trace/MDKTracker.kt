/*
 * Builds a ComboTraceEvent subclass for each tracking call and sends every one through
 * traceInternal, which logs it with ComboTracker together with the game role id and the current
 * account type and id. Callers take a type and a stage from the companion constants of the event
 * classes. OAID and goods-platform events fix type at -1 and take only a stage. Extra fields
 * travel in a HashMap that defaults to a new empty map, so calls without extras log an empty ext.
 */
package com.torvinor.module.platform.trace

import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

object MDKTracker {

    /**
     * Passes a caller-built event straight through with an empty ext map.
     */
    @JvmStatic
    fun trace(event: ComboTraceEvent) = traceInternal(event)

    @JvmStatic
    fun tracePay(type: Int, stage: Int) {
        traceInternal(
            PayEvent(type, stage)
        )
    }

    /**
     * Same as the two-argument tracePay, but forwards the caller's ext map unchanged.
     */
    @JvmStatic
    fun tracePay(type: Int, stage: Int, ext: HashMap<String, Any>) {
        traceInternal(PayEvent(type, stage), ext)
    }

    @JvmStatic
    fun traceRestriction(type: Int, stage: Int) {
        traceInternal(
            RestrictionEvent(type, stage)
        )
    }

    @JvmStatic
    fun trackAttributionInit(type: Int, stage: Int, ext: HashMap<String, Any> = HashMap()) {
        traceInternal(
            AttributionInitEvent(type, stage), ext
        )
    }

    @JvmStatic
    fun traceOAID(stage: Int, ext: HashMap<String, Any> = HashMap()) {
        traceInternal(
            OAIDInitComboEvent(stage), ext
        )
    }

    @JvmStatic
    fun trackAttributionReport(type: Int, stage: Int, ext: HashMap<String, Any> = HashMap()) {
        traceInternal(
            AttributionReportEvent(type, stage), ext
        )
    }

    @JvmStatic
    fun trackAppsFlyerReport(
        type: Int = -1,
        stage: Int,
        ext: HashMap<String, Any> = HashMap(),
    ) {

        traceInternal(
            AppsFlyerReportEvent(type, stage), ext
        )
    }

    /**
     * error_code is added to ext only when errorCode is non-null;
     * traceGoodsPlatform(STAGE_REQUEST_FAILED, 500) logs ext {error_code=500}, while
     * traceGoodsPlatform(STAGE_REQUEST_SUCCESS) logs an empty ext.
     */
    @JvmStatic
    fun traceGoodsPlatform(stage: Int, errorCode: Int? = null) {
        val ext = HashMap<String, Any>()
        errorCode?.let {
            ext["error_code"] = it
        }
        traceInternal(
            GoodsPlatformEvent(stage), ext
        )
    }

    /**
     * Records the result as "2"; the success variant below records "1".
     */
    @JvmStatic
    fun traceGoodsPlatformRecordFailed(serverDuration: Long) {
        traceGoodsPlatformRecordInner(
            "2", serverDuration
        )
    }

    @JvmStatic
    fun traceGoodsPlatformRecordSuccess(serverDuration: Long) {
        traceGoodsPlatformRecordInner(
            "1", serverDuration
        )
    }

    /**
     * Always logs stage STAGE_REQUEST_FINISH_RECORD with every value as a string;
     * thirdparty_duration and is_cache_hit are fixed at "0", and total_duration repeats
     * server_duration, so serverDuration 350 gives server_duration "350" and total_duration "350".
     */
    private fun traceGoodsPlatformRecordInner(result: String, serverDuration: Long) {
        traceInternal(GoodsPlatformEvent(GoodsPlatformEvent.STAGE_REQUEST_FINISH_RECORD),
            hashMapOf(
                "result" to result,
                "server_duration" to serverDuration.toString(),
                "thirdparty_duration" to "0",
                "total_duration" to serverDuration.toString(),
                "is_cache_hit" to "0"
            )
        )
    }

    /**
     * Role id and account module are read on each call, so the logged values reflect the state
     * when the event fires; if accountModule() returns null, account type and id fall back to
     * empty strings.
     */
    private fun traceInternal(event: ComboTraceEvent, ext: HashMap<String, Any> = HashMap()) {
        ComboTracker.log(
            event,
            SDKData.getInstance().gameData.roleId,
            MHYCombo.accountModule()?.accountType ?: "",
            MHYCombo.accountModule()?.accountId ?: "",
            ext
        )
    }

    /**
     * Fixes event id 1008 and name "pay"; type and stage come from the constants below.
     */
    class PayEvent(type: Int, stage: Int) : ComboTraceEvent(1008, "pay", type, stage) {
        companion object {
            // 支付类型
            // 默认 不传
            const val TYPE_NONE = 0

            // 支付宝
            const val TYPE_ALIPAY = 1

            // 微信
            const val TYPE_WECHAT = 2

            // 花呗
            const val TYPE_HUABEI = 3

            // 支付各环节
            // MDK中获取商品列表
            const val STAGE_FETCH_PRICE = 1

            const val STAGE_FETCH_PRICE_SUCCESS = 2

            const val STAGE_FETCH_PRICE_FAILED = 3

            // MDK中支付拉起后
            const val STAGE_PAY_INTERFACE = 4

            // MDK中点击支付返回商品列表
            const val STAGE_COUNTER_REVEAL = 5

            // MDK中游戏后台下单
            const val STAGE_CREATE_ORDER = 6

            // MDK调支付插件拉起支付
            const val STAGE_CREATE_ORDER_SUCCESS = 7

            const val STAGE_CREATE_ORDER_FAILED = 8

            const val STAGE_PAY_SUCCESS = 9

            // MDK中拉起三方支付失败
            const val STAGE_PAY_FAILED = 10

            // MDK中RamenSDK请求微信服下单
            const val STAGE_PAY_CHANNEL_CREATE_ORDER = 11

            // MDK中RamenSDK收到微信服返回并调微信通道SDK拉起支付
            const val STAGE_PAY_CHANNEL_START_CHANNEL_PAY = 12

            // 三方渠道支付成功
            const val STAGE_PAY_THIRD_PAY_SUCCESS = 13

            // 三方渠道支付失败
            const val STAGE_PAY_THIRD_PAY_FAILED = 14
        }
    }

    /**
     * Fixes event id 1020; type picks which limit applies and stage picks the alert step or
     * button.
     */
    class RestrictionEvent(type: Int, stage: Int) : ComboTraceEvent(1020, "restriction", type, stage) {
        companion object {
            // 支付限制
            const val TYPE_PAY_LIMIT = 1
            const val TYPE_PLAY_TIME_LIMIT = 2

            // 限制弹窗弹出
            const val STAGE_SHOW_ALTER = 1

            // 点击关闭按钮
            const val STAGE_CLICK_CLOSE = 2
            const val STAGE_CLICK_PAY_CONTINUE = 3
            const val STAGE_CLICK_PAY_CONTINUE_AND_NO_MORE_TIP = 4
        }
    }

    class AttributionInitEvent(type: Int, stage: Int) : ComboTraceEvent(200, "init", type, stage)

    class AttributionReportEvent(type: Int, stage: Int) : ComboTraceEvent(201, "reported", type, stage)

    class AppsFlyerReportEvent(type: Int, stage: Int) : ComboTraceEvent(109, "appsflyer", type, stage)

    /**
     * Type is fixed at -1, so only the stage varies; its constants run from 5 to 10.
     */
    class OAIDInitComboEvent(stage: Int) : ComboTraceEvent(1034, "get_oaid", -1, stage) {
        companion object {
            // 广告标识符拉起到OAID的sdk
            const val OAID_SDK_INIT = 5
            const val OAID_INIT_RESULT = 6
            const val GET_IS_SUPPORTED = 7
            const val IS_SUPPORTED_RESULT = 8
            const val GET_OAID = 9
            const val GET_OAID_RESULT = 10
        }
    }

    /**
     * Type is fixed at -1, as in OAIDInitComboEvent; callers supply one of the stage constants
     * below.
     */
    class GoodsPlatformEvent(stage: Int) : ComboTraceEvent(1030, "goods_platform", -1, stage) {
        companion object {
            // 拉取商品列表上报
            const val STAGE_REQUEST_LIST_GOODS = 1

            // 拉商品列表请求成功
            const val STAGE_REQUEST_SUCCESS = 2

            // 拉商品列表请求失败
            const val STAGE_REQUEST_FAILED = 3

            // 拉取商品列表整个流程结束，端内无需累计耗时，都汇报一样的值即可
            const val STAGE_REQUEST_FINISH_RECORD = 4
        }
    }

}
