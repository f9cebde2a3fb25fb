package com.landaren.combo.framework

import com.miHoYo.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import org.json.JSONObject

internal object InvokeNotify {

    /**
     * call a notify callback to unity native.
     * it will be transform to follow json-format string:
     *
     * ```
     * {
     *   "event": "notifyEventName",
     *   "param": "arguments"
     * }
     * ```
     *
     * @param notifyEventName event name in unity native
     * @param singleProperty single property pass to unity
     *
     */
    fun notify(notifyEventName: String, singleProperty: String) {
        // The property is sent verbatim as the param string, without JSON wrapping or quoting.
        notifyInternal(notifyEventName, singleProperty)
    }

    /**
     * call a notify callback to unity native. it will be craft as following json format string
     *
     * ```
     * {
     *   "event": "notifyEventName",
     *   "param": "arguments"
     * }
     * ```
     *
     * and
     *
     * ```
     * arguments=
     * {
     *   "loginUid": "123456789",
     *   "loginToken": "abcdefghijklmnopqrstuvwxyz"
     * }
     * ```
     *
     * @param notifyEventName event name in unity native
     * @param data data info, which will be transform to json format string
     *
     */
    fun notify(notifyEventName: String, data: Map<String, Any?>) {
        // Entries become pairs so map input goes through the same JSON building as the vararg
        // overload.
        val args: Array<Pair<String, Any?>> = data
            .map { (k, v) -> k to v }
            .toTypedArray()

        notify(notifyEventName, *args)
    }

    /**
     * call a notify callback to unity native. it will be craft as following json format string
     *
     * ```
     * {
     *   "event": "notifyEventName",
     *   "param": "arguments"
     * }
     * ```
     *
     * and
     *
     * ```
     * arguments=
     * {
     *   "loginUid": "123456789",
     *   "loginToken": "abcdefghijklmnopqrstuvwxyz"
     * }
     * ```
     *
     * @param notifyEventName event name in unity native
     * @param data data info, which will be transform to json format string
     *
     */
    fun notify(notifyEventName: String, vararg data: Pair<String, Any?>) {
        val args = JSONObject()
        // putOpt skips any pair whose value is null, so such keys are left out rather than sent as
        // JSON null. A repeated key keeps its last value.
        data.forEach {
            args.putOpt(it.first, it.second)
        }

        // The built object travels as a string inside "param", so it arrives escaped, e.g.
        // {"event":"e","param":"{\"uid\":1}"}.
        notifyInternal(notifyEventName, args.toString())
    }

    /**
     * call a notify callback to unity native. it will be craft as following json format string
     *
     * ```
     * {
     *   "event": "notifyEventName",
     *   "param": "arguments"
     * }
     * ```
     *
     * @param notifyEventName event name in unity native
     * @param param param info, which will be call-back in unity side.
     * it will has three case for support: 1. single property. 2. json format string. 3. Error message.
     * 1. single property will be response in unity like this:
     *
     * ```
     * param=1234567890
     * ```
     *
     * 2. json format string will be response in unity like this:
     *
     * ```
     * param={
     *   "key": "value
     * }
     * ```
     *
     * 3. Error msg will be response in unity like this: ([string])
     *
     * ```
     * param="This is a Error number string"
     * ```
     *
     */
    private fun notifyInternal(notifyEventName: String, param: String) {
        val args = JSONObject().apply {
            putOpt("event", notifyEventName)
            putOpt("param", param)
        }

        LogUtils.d("combo_invoke send OnNotificationCallback callback to Unity: $notifyEventName [$param]")

        // The receiving side must use these exact object and method names for the message to be
        // delivered.
        TransferBridgeFactory.loadITransferBridge()
            .sendMessage("MiHoYoSDK", "OnNotificationCallback", args.toString())
    }

}
