package com.landaren.astrolabe.crash_plugin

/** The caller's crash settings. */
class CrashConfig(
    val crashDir: String,
    val crashCallBack: CrashCallback? = null,
    val enableJavaCrashHandler: Boolean = true,
    val enableNativeCrashHandler: Boolean = true,
    val enableAnrHandler: Boolean = true,
    val enableReport: Boolean = true,
    val enableUnityDoubleUploadLogic: Boolean = false,
    val uploadDelay: Long = 5000L
)

/** The effective crash configuration, in ACC form; state 0 switches the plugin off. */
class CrashACCConfig {
    var state = 0
    var enableJavaCrashHandler = false
    var enableNativeCrashHandler = false
    var enableAnrHandler = false
    var enableReport = false
    var enableUnityDoubleUploadLogic = false
    var uploadDelay = 0L
    var crashDir = ""
}

enum class CrashType { JAVA, NATIVE, ANR }

/** Told synchronously at crash time. */
interface CrashCallback {
    fun onSyncCrash(type: CrashType, logPath: String, emergency: String)
}
