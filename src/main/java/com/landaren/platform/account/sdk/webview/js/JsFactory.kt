/*
 * Maps a JSON message's "type" field to a bridge handler. The fixed global table is checked first,
 * then the bridges added through register, so a registered name equal to a global one is never
 * returned.
 */
package com.landaren.platform.account.sdk.webview.js

import android.text.TextUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import org.json.JSONObject

/**
 * JS交由具体Bridge处理
 *
 */
internal object JsFactory {

    private val cacheBridge = mutableMapOf<String, BaseBridge>()

    private val globalBridge = mutableMapOf<String, BaseBridge>()

    init {
        // 全局Bridge
        globalBridge["getHTTPRequestHeaders"] = GetHttpHeaderBridge()
    }

    fun create(msg: String?): BaseBridge? {
        if (TextUtils.isEmpty(msg)) return null
        try {
            // Malformed JSON is reported through PorteLogUtils and gives null, as does a type
            // found in neither table.
            val type = JSONObject(msg!!).optString("type")

            if (globalBridge.containsKey(type)) {
                return globalBridge[type]
            }

            if (cacheBridge.containsKey(type)) {
                return cacheBridge[type]
            }
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.message)
        }
        return null
    }

    // 注册的Bridge存入cache
    fun register(name: String, bridge: BaseBridge) {
        cacheBridge[name] = bridge
    }

    fun remove(name: String) {
        cacheBridge.remove(name)
    }

}
