/*
 * Connects the xCrash library to the plugin framework. parseInitACCConfigData copies the
 * constructor's CrashConfig into a CrashACCConfig, and init must run after it, because init does
 * nothing while getAccConfig() is null. init sets xCrash's handlers, log directory and callbacks,
 * starts the delayed local dump check when reporting is on, and then sets the fixed key data. Each
 * caught crash goes first to the caller's CrashCallback, then through crashHappen to CrashHandler,
 * and then to an upload task on the shared executor. Custom key/value pairs live in customData and
 * are copied into xCrash on the main thread.
 */
package com.landaren.astrolabe.crash_plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params.App
import com.landaren.astrolabe.core.common.executor
import com.landaren.astrolabe.core.meta.CallerCustomData
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.crash_plugin.logger.LoggerImpl
import com.landaren.astrolabe.crash_plugin.task.AnrUploadTask
import com.landaren.astrolabe.crash_plugin.task.CrashUploadTask
import com.landaren.astrolabe.crash_plugin.task.LocalDumpCheckTask
import com.landaren.astrolabe.crash_plugin.track.CrashTrackManager
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.utils.Device
import org.json.JSONObject
import xcrash.IAnrCrashCallback
import xcrash.IJavaCrashCallback
import xcrash.INativeCrashCallback
import xcrash.TombstoneManager
import xcrash.XCrash

class CrashPlugin(private val config: CrashConfig) : BasePlugin<CrashACCConfig>() {

    companion object {
        private const val TAG = "CrashPlugin"
        private const val PAGE_HISTORY = "PageHistory"
    }

    /**
     * Copied from the acc config in init and read by crashHappen's completion block. It stays
     * false if init returns early, so no crash is uploaded in that case.
     */
    private var enableReport = false

    /**
     * Source of the JSON that crashHappen passes to CrashHandler and of getCustomData. It is only
     * written inside runnables posted to the main looper.
     */
    private var customData = CallerCustomData()

    private var mainHandler = Handler(Looper.getMainLooper())

    override fun getID(): Int {
        return 1006
    }

    override fun getNAME(): String {
        return "CrashPlugin"
    }

    override fun getVERSION(): String {
        return "1.21.6"
    }

    override fun start() {

    }

    override fun stop() {

    }

    /**
     * Returns early when state is 0 or context is null. In both cases xCrash is not initialised,
     * no dump check starts and no key data is set.
     */
    override fun init() {
        getAccConfig()?.apply accConfig@{
            // state 0 means the plugin is switched off
            if (state == 0) {
                log.e(TAG, "close this crash plugin")
                return
            }
            log.i(TAG, "init CrashPlugin start")

            // context 必须有
            if (context == null) {
                log.e(TAG, "init failed, context == null")
                return
            }

            // Set before initXCrash, so a crash caught right after xCrash starts already sees the
            // configured value.
            this@CrashPlugin.enableReport = this@accConfig.enableReport

            initXCrash(context!!, config, this@accConfig)

            // 流程触发
            if (this@CrashPlugin.enableReport) {
                LocalDumpCheckTask.startLocalDumpCheckTask(this@CrashPlugin, uploadDelay)
            }

            initKeyData()

            log.i(TAG, "init CrashPlugin finish")
        }
    }

    /**
     * Unlike init, this passes a fixed delay of 1 instead of uploadDelay and does not check
     * enableReport.
     */
    fun immediatelyUploadLocalDump() {
        LocalDumpCheckTask.startLocalDumpCheckTask(this, 1)
    }

    private fun initKeyData() {
        XCrash.setKeyData("BuildId", App.buildId)
        XCrash.setKeyData("DeviceId", Device.deviceId)
        XCrash.setKeyData("Rom", Device.romName)

        XCrash.setKeyData("AppId", App.appId)

        // DeviceName is added only when App.globalUseDeviceName() returns true. All other keys are
        // always set.
        if (App.globalUseDeviceName()) {
            XCrash.setKeyData("DeviceName", Device.deviceName)
        }
        XCrash.setKeyData("SDKVersion", Astrolabe.sdkVersion)

        XCrash.setKeyData("CompileType", App.compileType)

        XCrash.setKeyData("Area", App.area)

        XCrash.setKeyData("SymbolId", App.symbolId)

        XCrash.setKeyData("LifecycleId", App.lifecycleId)
    }

    /**
     * Posting to the main looper runs every update on one thread, so customData is never changed
     * from two threads at once. xCrash gets the pair only when setCustomKey returns true.
     */
    fun setCustomData(key: String, value: String) {
        val customDataRunnable = object : Runnable {
            override fun run() {
                if (customData.setCustomKey(key, value)) {
                    XCrash.setCustomData(key, value)
                }
            }
        }
        mainHandler.post(customDataRunnable)
    }

    /**
     * Reads customData directly rather than through the handler, so a value posted but not yet run
     * is missing from the result.
     */
    fun getCustomData(): Map<String, String> {
        return customData.getCustomKeys()
    }

    fun getCrashConfig(): CrashConfig {
        return config
    }

    fun getCrashACCConfig(): CrashACCConfig? {
        return getAccConfig()
    }

    /**
     * Clears the tombstones that xCrash has stored.
     */
    fun deleteUnsentReports() {
        TombstoneManager.clearAllTombstones()
    }

    /**
     * Each of the three handler flags leads to an explicit enable or disable call, so the acc
     * config alone decides which handlers run.
     */
    private fun initXCrash(context: Context, crashConfig: CrashConfig, accConfig: CrashACCConfig) {
        val params = XCrash.InitParameters()
        if (accConfig.enableJavaCrashHandler) {
            params.enableJavaCrashHandler()
        } else {
            params.disableJavaCrashHandler()
        }
        if (accConfig.enableNativeCrashHandler) {
            params.enableNativeCrashHandler()
        } else {
            params.disableNativeCrashHandler()
        }
        if (accConfig.enableAnrHandler) {
            params.enableAnrCrashHandler()
        } else {
            params.disableAnrCrashHandler()
        }
        params.setAppVersion(App.appVersionName)
            .setLogDir(accConfig.crashDir)
            .setLogger(LoggerImpl(log))
            .setJavaCallback(object : IJavaCrashCallback {
                // The caller's callback runs first and gets null path or emergency as "".
                // crashHappen then gets the raw nullable values.
                override fun onSyncCrash(logPath: String?, emergency: String?) {
                    crashConfig.crashCallBack?.onSyncCrash(CrashType.JAVA, logPath ?: "", emergency ?: "")
                    crashHappen(CrashType.JAVA, logPath, emergency, crashConfig.crashCallBack)
                }
            })
            .setNativeCallback(object : INativeCrashCallback {
                override fun onSyncCrash(logPath: String?, emergency: String?) {
                    crashConfig.crashCallBack?.onSyncCrash(CrashType.NATIVE, logPath ?: "", emergency ?: "")
                    crashHappen(CrashType.NATIVE, logPath, emergency, crashConfig.crashCallBack)
                }
            })
            .setAnrCallback(object : IAnrCrashCallback {
                override fun onSyncAnr(logPath: String?, emergency: String?) {
                    crashConfig.crashCallBack?.onSyncCrash(CrashType.ANR, logPath ?: "", emergency ?: "")
                    crashHappen(CrashType.ANR, logPath, emergency, crashConfig.crashCallBack)
                }
            })
            .setNativeDumpNetwork(false)
            .setJavaDumpNetworkInfo(false)
            .setAnrCheckProcessState(true)

        // Codes -1, -2 and -3 are reported to CrashTrackManager as named init errors. Any other
        // code is not reported.
        var resultCode = XCrash.init(context, params)
        when (resultCode) {
            -1 -> {
                CrashTrackManager.instance.report("err_init_ctx_null")
            }
            -2 -> {
                CrashTrackManager.instance.report("err_init_load_so_failed")
            }
            -3 -> {
                CrashTrackManager.instance.report("err_init_native_init_failed")
            }
        }
    }

    /**
     * Runs inside xCrash's crash callback. CrashHandler handles the log first, and the trailing
     * lambda decides whether to upload.
     */
    private fun crashHappen(type: CrashType, logPath: String?, emergency: String?, callback: CrashCallback?) {

        log.i(TAG, "crashHappen: type: ${type.name}, path: $logPath, emergency: $emergency")

        // JSONObject.toString escapes "/" as "\/", and the replace undoes this. For example,
        // {"url":"a\/b"} becomes {"url":"a/b"}.
        CrashHandler().crashHappen(
            context,
            logPath,
            type,
            JSONObject(getCustomData()).toString().replace("\\/", "/")
        ) {
            // CrashHandler has already run by this point. Only the upload is skipped when
            // reporting is off.
            if (!enableReport) {
                log.i(TAG, "enableReport is false, skip crash upload")
                return@crashHappen
            }

            // ANR logs go to AnrUploadTask. Java and native crashes go to CrashUploadTask with the
            // flag false.
            if (type == CrashType.ANR) {
                executor.submit(AnrUploadTask(this, logPath, emergency, type, callback))
            } else {
                executor.submit(
                    CrashUploadTask(
                        this,
                        logPath,
                        emergency,
                        type,
                        false,
                        callback
                    )
                )
            }
        }

    }

    override fun setKeyData(key: String, value: String) {
        XCrash.setKeyData(key, value)
    }

    /**
     * The data argument is ignored. A fresh acc config replaces any earlier one and gets state 1,
     * so init will proceed, while every other field is copied from the constructor's config. If
     * anything throws, whatever acc config is stored at that moment is returned.
     */
    override fun parseInitACCConfigData(data: Any): CrashACCConfig? {
        return try {
            setAccConfig(CrashACCConfig())
            getAccConfig()!!.apply {
                state = 1
                enableJavaCrashHandler = config.enableJavaCrashHandler
                enableAnrHandler = config.enableAnrHandler
                enableNativeCrashHandler = config.enableNativeCrashHandler
                enableReport = config.enableReport
                enableUnityDoubleUploadLogic = config.enableUnityDoubleUploadLogic
                uploadDelay = config.uploadDelay
                crashDir = config.crashDir
            }
            getAccConfig()
        } catch (t: Throwable) {
            getAccConfig()
        }
    }

    /**
     * Returns an empty map when there is no acc config or when both Java and native handlers are
     * off. An ANR-only config therefore yields nothing. With Java and ANR on, for example, the
     * keys are "1006" and "1002", and both report this plugin's version.
     */
    override fun getStartUpTraceInfo(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val accConfig = getAccConfig()
        if (accConfig == null || (!accConfig.enableJavaCrashHandler && !accConfig.enableNativeCrashHandler)) {
            return map
        }
        val crashTag = getID()
        map[crashTag.toString()] = mapOf(
            "PluginName" to "CrashPlugin",
            "PluginId" to crashTag.toString(),
            "PluginVersion" to getVERSION()
        )

        if (accConfig.enableAnrHandler) {
            val tag = 1002
            map[tag.toString()] = mapOf(
                "PluginName" to "AnrPlugin",
                "PluginId" to tag.toString(),
                "PluginVersion" to getVERSION()
            )
        }

        return map
    }

    override fun destroy() {

    }
}
