/*
 * Subclasses supply the parameters, host and identifier type, and implement generateWithConfig.
 * generateFingerprint makes two calls in order: first the extension property list, then the
 * fingerprint request with that list. If the first call fails, the fingerprint is still requested,
 * with an empty list. The device id, seed id and seed time come through getOrCreate, which is
 * given a new UUID or the current time in milliseconds as the value to create.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import java.util.UUID

/**
 * Generates the device fingerprint: asks the server which extension properties it wants, sends them
 * with the stored device id, seed and last fingerprint, and stores the fingerprint it answers.
 */
abstract class AbstractDeviceUniqueIdentifier {
    /**
     * Set only through setConfig and read by getContext; generateFingerprint takes its config as
     * an argument instead.
     */
    private var config: Config? = null

    abstract fun getRequiredParams(): CommonRequiredParams

    abstract fun getHostProvider(): IHostProvider

    abstract fun getUniqueIdentifierType(): String

    abstract fun generateWithConfig(config: Config)

    fun setConfig(config: Config) {
        this.config = config
    }

    fun getContext(): Context? = config?.context

    protected fun generateFingerprint(config: Config) {
        // Falls back to the given context when applicationContext is null.
        val context = config.context.applicationContext ?: config.context
        val host = getHostProvider().getHost()
        val prefs = DeviceFingerprintSharedPreferences
        val deviceId = prefs.getOrCreate(context, "device_id") { UUID.randomUUID().toString() }
        val seedId = prefs.getOrCreate(context, "seed_id") { UUID.randomUUID().toString() }
        val seedTime = prefs.getOrCreate(context, "seed_time") { System.currentTimeMillis().toString() }
        // Both paths of fetch share this callback. An empty fingerprint is not saved, so the one
        // stored before stays. Events are logged only when EventReport.logger is set.
        val done = object : NetEngine.CommonCallback<String> {
            override fun onSuccess(response: String) {
                if (response.isNotEmpty()) prefs.saveDeviceFp(context, response)
                EventReport.logger?.log("get_fp_success", "", response)
            }

            override fun onFailure(exception: Exception) {
                EventReport.logger?.log("get_fp_fail", "", exception.toString())
            }
        }
        // A local function, so the success and failure paths of the list call send the same
        // request. The previously stored fingerprint goes along with it.
        fun fetch(ext: ArrayList<String>) = FingerprintService.fetchFingerprint(
            context, host, deviceId, null, prefs.getDeviceFp(context), seedId, seedTime,
            PLATFORM, config.appName, ext, getRequiredParams(), getUniqueIdentifierType(), done
        )
        // The fingerprint request starts only after this list call has answered, whether it
        // succeeded or failed.
        FingerprintService.loadPropertiesList(host, PLATFORM, config.appName, object : NetEngine.CommonCallback<ConfigInfo> {
            override fun onSuccess(response: ConfigInfo) = fetch(response.extList)

            override fun onFailure(exception: Exception) {
                EventReport.logger?.log("get_ext_list_fail", "", exception.toString())
                // A failed list call still sends the fingerprint request, with no extension
                // properties.
                fetch(ArrayList())
            }
        })
    }

    private companion object {
        /**
         * Sent as the platform of both the list call and the fingerprint request.
         */
        const val PLATFORM = "2"
    }
}
