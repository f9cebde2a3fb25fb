/*
 * start builds the ShenHe queue from the settings as they are at that moment and from the shared
 * report thread. Each report call turns its arguments into one JSON event carrying app, device and
 * lifecycle ids. That event is handed to the queue with its priority flag. Values given to
 * setKeyData accumulate and go into every later report, with a later value replacing an earlier
 * one under the same key.
 */
package com.landaren.astrolabe.gamelog_plugin

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.shenhe.ShenHe
import com.landaren.astrolabe.shenhe.ShenHeConfig
import com.landaren.astrolabe.utils.Device
import org.json.JSONObject

/**
 * Reports the engine's logs and exceptions through a ShenHe queue ("gamelog") to the `report_url`
 * setting, up to 20 a batch every 10 s. Reports before start are dropped.
 */
class GameLogPlugin(private val gameLogConfig: GameLogConfig) : BasePlugin<GameLogConfig>() {
    private var shenHe: ShenHe? = null
    /**
     * Guarded by its own monitor, because setKeyData and report can be called from different
     * threads.
     */
    private val keyData = LinkedHashMap<String, String>()

    override fun getID() = 1010

    override fun getNAME() = "GameLogPlugin"

    override fun getVERSION() = Astrolabe.sdkVersion

    override fun start() {
        val ctx = context ?: return
        val config = ShenHeConfig(Params.settings("report_url"), 20, 10_000L, Params.isShenheReportSizeLimit)
        // context was checked just above, but eventDispatch may still be null, in which case a
        // null report thread is passed on.
        shenHe = ShenHe.init(ctx, eventDispatch?.reportThread, "gamelog", config)
    }

    override fun setKeyData(key: String, value: String) {
        synchronized(keyData) { keyData[key] = value }
    }

    /**
     * A null customData becomes an empty JSON object. The time stamp records when report was
     * called, not when the batch is sent.
     */
    fun report(logType: String, stackTrace: String, title: String, isHighPriority: Boolean, customData: Map<String, String>?) {
        val json = JSONObject()
            .put("app_id", Params.App.appId)
            .put("app_version", Params.App.appVersionName)
            .put("device_id", Device.deviceId)
            .put("lifecycle_id", Params.App.lifecycleId)
            .put("engine", gameLogConfig.engineType.name)
            .put("log_type", logType)
            .put("title", title)
            .put("stack_trace", stackTrace)
            .put("time", System.currentTimeMillis())
            .put("key_data", JSONObject(synchronized(keyData) { keyData.toMap() }))
            .put("custom_data", JSONObject(customData ?: emptyMap<String, String>()))
        shenHe?.report(json.toString(), isHighPriority)
    }
}
