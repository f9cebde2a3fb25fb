/*
 * Keeps a remote JSON config for the device, restores the last saved copy from preferences when
 * the object is first used, and refreshes it from a host chosen by environment. fetch clears a
 * ready flag and sends the request with a 3-second timeout. On success it sets the flag and, if
 * the JSON parses, saves the raw text and replaces the in-memory config; its second callback also
 * sets the flag. whenBoxReady polls that flag on a background thread, then runs its block on the
 * main looper. checkManufacturer reads whichever config obtain holds at call time, so fetch should
 * come before whenBoxReady, or the wait always runs to its limit.
 */
package com.landaren.platform.account.sdk.config

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils
import com.landaren.platform.utilities.XDeviceUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

object PorteBoxConfigManager {

    /**
     * fetch picks one of these hosts: DEV and SANDBOX get their own, and every other environment
     * gets the production host.
     */
    private const val HOST_PRODUCT = "https://sdk-static.sdk-vendor.example/"
    private const val HOST_SANDBOX = "https://sandbox-sdk-static.sdk-vendor.example/"
    private const val HOST_DEV = "https://devapi-static.sdk-vendor.example/takumi/"

    /**
     * Preference file and key holding the raw JSON of the last config that parsed, which init
     * reads back.
     */
    private const val BOX_KEY = "configs"
    private const val SP_NAME = "porte_box_config"

    /**
     * Lowercase names matched against the lowercased Build.MANUFACTURER; these makers get an extra
     * system-version check in checkManufacturer.
     */
    private val SPECIAL_MANUFACTURER: Set<String> = setOf("xiaomi", "blackshark")

    @Volatile
    private var configReady: Boolean = false
    @Volatile
    private var porteBoxConfig: PorteBoxConfig? = null

    /**
     * If there is no application context yet, or nothing is stored, the config stays null until a
     * fetch succeeds.
     */
    init {
        val context = PorteInfo.applicationContext
        val configString = context?.run {
            PreferenceUtils.getString(this, SP_NAME, BOX_KEY)
        }
        if (!configString.isNullOrEmpty()) {
            porteBoxConfig = JsonHelper.fromJSON(configString, PorteBoxConfig::class.java)
        }
    }

    internal fun fetch(env: PorteEnv) {
        val host = when (env) {
            PorteEnv.DEV -> {
                HOST_DEV
            }
            PorteEnv.SANDBOX -> {
                HOST_SANDBOX
            }
            else -> {
                HOST_PRODUCT
            }
        }

        // When no service can be created this returns before resetting configReady, so the flag
        // keeps its earlier value.
        val apiService = HttpUtils.create(ConfigApiService::class.java, host) ?: return
        configReady = false
        // The ready flag is set in both callbacks, so a failed or timed-out request still releases
        // waiters, who then see the cached config.
        apiService.getKibanaConfig(appId = PorteInfo.appId, clientType = PorteInfo.clientType)
                .dispatchDefault()
                .timeout(3, TimeUnit.SECONDS)
                .simpleSubscribe({ data: KibanaConfig ->
                    try {
                        // Set before parsing, so waiters are released even when parsing throws or
                        // yields null.
                        configReady = true
                        val config = JsonHelper.fromJSON(data.data, PorteBoxConfig::class.java)

                        val context = PorteInfo.applicationContext
                        // A null parse keeps the previous config both in memory and in
                        // preferences.
                        if (context != null && config != null) {
                            PreferenceUtils.saveString(context, SP_NAME, BOX_KEY, data.data)
                            porteBoxConfig = config
                        }
                    } catch (throwable: Throwable) {
                        // ignore
                    }
                }, {
                    configReady = true
                })
    }

    /**
     * waitTimeOut is in milliseconds: with 1000, costTime goes 0, 200 … 1000, so at most five 200
     * ms sleeps. The block always runs on the main thread, ready or not, and a limit of zero or
     * less posts it at once.
     */
    fun whenBoxReady(block: () -> Unit, waitTimeOut: Long) {
        var costTime = 0L
        Thread {
            // poll until the config has been fetched or the wait time is used up
            while (costTime < waitTimeOut && !configReady) {
                Thread.sleep(200)
                costTime += 200
            }
            Handler(Looper.getMainLooper()).post {
                block.invoke()
            }
        }.start()
    }

    /**
     * Before any fetch finishes, this is the config restored in init, or null.
     */
    fun obtain(): PorteBoxConfig? {
        return porteBoxConfig
    }

    /**
     * Returns null when there is no config, no blacklist, no matching manufacturer or any
     * exception. Otherwise it returns a disabled result carrying the configured timeout.
     */
    fun checkManufacturer(): ManufacturerCheckResult? {
        try {
            val config = obtain()
            val blackList = config?.getPhoneBlackList
            PorteH5logUtils.report("box", "check_manufacturer",
                    hashMapOf("stage" to "call", "msg" to blackList?.toString()))
            if (blackList == null) {
                return null
            }
            val disabledManufacturer = blackList.disabledManufacturer ?: return null

            val manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT)
            PorteLogUtils.i("manufacturer: $manufacturer")

            // Matching ignores case, and if the list names a manufacturer twice, the first entry
            // is the one used.
            val list = disabledManufacturer.filter { manufacturer.compareTo(it.manufacturer, true) == 0 }
            if (list.isEmpty()) {
                return null
            }

            val manufacturerConfig = list.first()
            // For these makers the result depends on the ro.miui.ui.version.name property: for
            // example, on "xiaomi" a version not in disabledVersions gives null, and so does a
            // null disabledVersions.
            if (SPECIAL_MANUFACTURER.contains(manufacturer)) {
                val miuiVersion = XDeviceUtils.getSystemProperty("ro.miui.ui.version.name")
                PorteLogUtils.i("miui version: $miuiVersion")
                PorteH5logUtils.report("box", "check_manufacturer",
                        hashMapOf("stage" to "check_miui", "msg" to miuiVersion))
                if (manufacturerConfig.disabledVersions?.contains(miuiVersion) == true) {
                    return ManufacturerCheckResult(true, manufacturerConfig.timeout)
                }
                return null
            } else {
                return ManufacturerCheckResult(true, manufacturerConfig.timeout)
            }
        } catch (throwable: Throwable) {
            // An exception is reported as an alarm and treated as not disabled.
            PorteH5logUtils.alarm("box", "check_manufacturer", -1, throwable.message.toString())
            throwable.printStackTrace()
        }
        return null
    }
}
