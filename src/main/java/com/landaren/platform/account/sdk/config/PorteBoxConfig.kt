package com.landaren.platform.account.sdk.config

/** The box config: switches the server hands out per app. */
class PorteBoxConfig(val getPhoneBlackList: PhoneBlackList? = null)

data class PhoneBlackList(val disabledManufacturer: List<DisabledManufacturer>? = null)

/** A manufacturer the SDK is off on (for xiaomi and blackshark only on the listed MIUI versions). */
data class DisabledManufacturer(
    val manufacturer: String = "",
    val disabledVersions: List<String>? = null,
    val timeout: Long = 0
)

/** timeout: how long (ms) the caller waits on such a device. */
data class ManufacturerCheckResult(val disabled: Boolean, val timeout: Long)

/** The config service's reply; data is the box config as a JSON string. */
class KibanaConfig(val data: String = "")
