package com.landaren.combo.info

import android.annotation.SuppressLint
import android.provider.Settings
import com.landaren.combo.BuildConfig
import com.landaren.combo.config.ConfigCenter
import com.torvinor.openapi.ComboApplication

/** The SDK's and the app's identity, read from the config assets and the device. */
object SDKInfo {
    /** The runtime config's "game". */
    fun game(): String = ConfigCenter.runtimeConfig().game()

    /** The package config's "channel_id" (1 when absent). */
    fun getChannelId(): Int = ConfigCenter.packageConfigJSONObject().optInt("channel_id", 1)

    @SuppressLint("HardwareIds")
    fun deviceId(): String =
        Settings.Secure.getString(ComboApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    fun getComboVersion(): String = BuildConfig.COMBO_VERSION

    /** Whether this is the "nap" game's build. */
    fun isNap(): Boolean = game() == "nap"
}
