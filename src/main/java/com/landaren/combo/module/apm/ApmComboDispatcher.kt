/*
 * Routes `apm_*` invokes by name to Astrolabe's global fields, to the game-log listener or to the
 * crash plugin. A handled name returns "", except apm_get_custom_data, which returns the crash
 * custom data as a JSON object string. An unknown name returns null.
 */
package com.landaren.combo.module.apm

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.combo.apm.gamelog.APMGameLogModule
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import org.json.JSONObject

/** Maps the `apm_*` invokes: key-data setters take the value as params, the rest a JSON object. */
object ApmComboDispatcher : IComboDispatcher {
    override fun dispatch(name: String, params: String?, callback: IInvokeCallback): String? {
        val value = params.orEmpty()
        // Parsed only when a branch reads it. Empty or malformed params become an empty object, so
        // every opt read falls back to its default ("", false or null).
        val json by lazy { runCatching { JSONObject(value) }.getOrDefault(JSONObject()) }
        // Null when Astrolabe has no APM or no crash plugin. The crash branches then do nothing,
        // and apm_get_custom_data returns "{}".
        val crash by lazy { Astrolabe.APM?.getPlugin(CrashPlugin::class.java) }
        when (name) {
            "apm_set_user_id" -> Astrolabe.userId = value
            "apm_set_user_device_id" -> Astrolabe.userDeviceId = value
            "apm_set_region" -> Astrolabe.region = value
            "apm_set_channel" -> Astrolabe.channel = value
            "apm_set_account_id" -> Astrolabe.accountId = value
            "apm_report_game_log" -> APMGameLogModule.listener.report(
                json.optString("log_type"), json.optString("stack_trace"), json.optString("title"),
                json.optBoolean("is_high_priority"),
                json.optJSONObject("custom_data")?.let { o -> o.keys().asSequence().associateWith { o.optString(it) } }
            )
            "apm_set_custom_data" -> crash?.setCustomData(json.optString("key"), json.optString("value"))
            "apm_get_custom_data" -> return JSONObject(crash?.getCustomData() ?: emptyMap<String, String>()).toString()
            "apm_upload_local_dump" -> crash?.immediatelyUploadLocalDump()
            "apm_delete_unsent_reports" -> crash?.deleteUnsentReports()
            else -> return null
        }
        return ""
    }
}
