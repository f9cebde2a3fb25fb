/*
 * Starts fingerprint generation for the "cn" identifier type, optionally giving OAID
 * initialization a short head start. generateWithConfig stores the config and passes its env to
 * the host provider and NetEngine. It then either generates at once or races the OAID finish event
 * against a 200 ms main-thread timer. A shared atomic flag lets only the first of those two
 * triggers call generateFingerprint. clearSharePreference resets OAID state and the fingerprint
 * preferences.
 */
package com.landaren.platform.sdk.devicefp.cn

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.oaidkit.OAIDInitEvent
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.sdk.devicefp.AbstractDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.Config
import com.landaren.platform.sdk.devicefp.DeviceFingerprintSharedPreferences
import com.landaren.platform.sdk.devicefp.EventReport
import com.landaren.platform.sdk.devicefp.IHostProvider
import com.landaren.platform.sdk.devicefp.NetEngine
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 国内版设备唯一标识
 */
object DeviceUniqueIdentifierCN : AbstractDeviceUniqueIdentifier() {

    private val requiredParams = CnRequiredParams
    private val hostProvider: IHostProvider = CnNetHost
    private val uniqueIdentifierType = "cn"
    private var oaidListener: IOAIDInitListener? = null

    override fun getRequiredParams(): CnRequiredParams = requiredParams

    override fun getHostProvider(): IHostProvider = hostProvider

    override fun getUniqueIdentifierType(): String = uniqueIdentifierType

    /**
     * Shared by the OAID listener and the delay timer; compareAndSet on it decides which of them
     * generates.
     */
    internal var startFpTask = AtomicBoolean(false)

    override fun generateWithConfig(config: Config) {
        setConfig(config)
        // Replaced with a fresh false flag on each call, so a new configuration can trigger
        // generation again.
        startFpTask = AtomicBoolean(false)
        getHostProvider().setEnv(config.env)
        NetEngine.setEnv(config.env)
        oaidListener = object : IOAIDInitListener {
            override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
                EventReport.logger?.log("OAIDKIT_${event}", result, msg)
                // Every OAID event is logged with an OAIDKIT_ prefix, but only the finish event
                // may start generation.
                if (event == OAIDInitEvent.OAID_INIT_FINISH &&
                    startFpTask.compareAndSet(false, true)) {
                    generateFingerprint(config)
                }
            }
        }
        // 是否需要初始化oaid
        if (config.initOAID) {
            // With no context, OAID init is skipped and generation waits for the timer.
            getContext()?.let {
                OAIDInitializer.initOAID(it, oaidListener)
            }
            // 在200毫秒内如果能拿到OAID就取OAID，拿不到就继续原逻辑
            val delayMillis = 200L
            // If OAID finishes at 120 ms, the listener wins and this timer's compareAndSet fails
            // at 200 ms. If it finishes at 350 ms, the timer generates first and the listener does
            // nothing.
            Handler(Looper.getMainLooper()).postDelayed({
                if (startFpTask.compareAndSet(false, true)) {
                    generateFingerprint(config)
                }
            }, delayMillis)
        } else {
            // Without OAID, generation starts synchronously on the calling thread.
            generateFingerprint(config)
        }
    }

    /**
     * Clears OAID state and the stored fingerprint preferences together.
     */
    fun clearSharePreference(context: Context) {
        OAIDInitializer.clear()
        DeviceFingerprintSharedPreferences.clear(context)
    }
}
