package com.landaren.platform.sdk.devicefp

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject

/** What to generate for: app name, server env ("prod", "test", …; its host comes from the settings) and whether to read OAID first. */
class Config(val context: Context, val appName: String, val env: String, val initOAID: Boolean)

/** Gives the device-fp server host of the chosen env. */
interface IHostProvider {
    fun setEnv(env: String)

    fun getHost(): String
}

/** The device values the server may ask for by name (ext_list); unknown names get "". */
abstract class CommonRequiredParams {
    @SuppressLint("HardwareIds")
    protected open fun fields(context: Context): Map<String, () -> Any?> = mapOf(
        "androidId" to { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) },
        "model" to { Build.MODEL },
        "brand" to { Build.BRAND },
        "manufacturer" to { Build.MANUFACTURER },
        "osVersion" to { Build.VERSION.RELEASE },
        "sdkVersion" to { Build.VERSION.SDK_INT },
        "packageName" to { context.packageName }
    )

    fun processExtensionParams(context: Context, ext: ArrayList<String>): Map<String, *> {
        val all = fields(context)
        return ext.associateWith { all[it]?.invoke() ?: "" }
    }
}

/** Parses `{"ext_list": [names]}`. */
class PropertiesListConverter : NetEngine.IConverter<String, ConfigInfo> {
    override fun requestToString(request: String) = request

    override fun stringToResponse(response: String): ConfigInfo {
        val list = JSONObject(response).optJSONArray("ext_list")
        return ConfigInfo(ArrayList((0 until (list?.length() ?: 0)).map { list!!.getString(it) }))
    }
}

fun interface IEventLogger {
    fun log(event: String, result: String, msg: String)
}

/** Device-fp events: a log line each. */
object EventReport {
    val logger: IEventLogger? = IEventLogger { event, result, msg -> Log.i("DeviceFp", "$event [$result] $msg") }
}

/** The stored ids: device id, seed, and the last fingerprint. */
object DeviceFingerprintSharedPreferences {
    private fun prefs(context: Context) = context.getSharedPreferences("device_fp", Context.MODE_PRIVATE)

    internal fun getOrCreate(context: Context, key: String, create: () -> String): String =
        prefs(context).getString(key, null) ?: create().also { prefs(context).edit().putString(key, it).apply() }

    fun getDeviceFp(context: Context): String = prefs(context).getString("device_fp", "").orEmpty()

    internal fun saveDeviceFp(context: Context, fp: String) = prefs(context).edit().putString("device_fp", fp).apply()

    fun clear(context: Context) = prefs(context).edit().clear().apply()
}
