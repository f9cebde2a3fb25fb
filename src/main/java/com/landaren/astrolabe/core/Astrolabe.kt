/*
 * Sets up a single process-wide SDK instance from a Builder's config and plugins, then gives each
 * plugin the shared event dispatcher and starts it. The static init stores the instance, runs
 * utility setup on the calling thread, then posts plugin setup to the main looper. Companion
 * identity properties push each new value to every plugin through setKeyData. Once all plugins
 * have started, refreshKeyData sends the stored values again.
 */
package com.landaren.astrolabe.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.landaren.astrolabe.core.acc.AccTrackManager
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import com.landaren.astrolabe.core.startup.StartUpTrace
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.monitor.monitor.Monitor
import com.landaren.astrolabe.utils.BaseUtils
import com.landaren.astrolabe.utils.Device

class Astrolabe private constructor(
    internal val plugins: Set<BasePlugin<*>>,
    val params: ConfigParams,
    var mode: Mode
) {

    class ConfigParams(
        val appId: String,
        val appSecret: String,
        val appVersion: String = "",
        val compileType: CompileType,
        val area: AREA,
        val symbolId: String = "",
        val accEnabled: Boolean = false,
        val useDeviceName: Boolean = false,
        val isShenheReportSizeLimit : Boolean = false
    )

    class Builder(val params: ConfigParams) {
        /**
         * Duplicate adds of the same plugin object are stored once.
         */
        private val plugins: MutableSet<BasePlugin<*>> = mutableSetOf()
        /**
         * Stays RELEASE unless mode() is called before build().
         */
        private var mode: Mode = Mode.RELEASE

        fun mode(mode: Mode) {
            this.mode = mode
        }

        fun addPlugin(plugin: BasePlugin<*>) {
            plugins.add(plugin)
        }

        fun build(): Astrolabe {
            return Astrolabe(plugins, params, mode)
        }
    }

    companion object {

        private const val TAG = "Astrolabe"

        @Volatile
        internal var instance: Astrolabe? = null

        /**
         * If no instance exists yet, the value is only stored, and init later forwards it through
         * refreshKeyData.
         */
        var userDeviceId: String = ""
            set(value) {
                field = value
                setKeyData("UserDeviceId", value)
            }

        var userId: String = ""
            set(value) {
                field = value
                setKeyData("UserId", value)
            }

        var region: String = ""
            set(value) {
                field = value
                setKeyData("Region", value)
            }

        var channel: String = ""
            set(value) {
                field = value
                setKeyData("Channel", value)
            }

        var accountId: String = ""
            set(value) {
                field = value
                // accountId is sent under the key "Aid".
                setKeyData("Aid", value)
            }


        private fun refreshKeyData() {
            Log.v(TAG, "refreshKeyData:${userDeviceId}")
            setKeyData("Aid", accountId)
            setKeyData("Channel", channel)
            setKeyData("Region", region)
            setKeyData("UserDeviceId", userDeviceId)
            setKeyData("UserId", userId)
        }

        private fun setKeyData(dataKey: String, value: String) {
            APM?.getAllPlugins()?.forEach {
                it.setKeyData(dataKey, value)
            }
        }

        fun init(app: Application, builder: Builder) {
            // A second call is ignored, even with a different builder.
            if (instance != null) return
            instance = builder.build()
            val astrolabe = instance!!
            // Runs before the post, so Params, Device and Monitor are set up before any plugin
            // code runs on the next main-looper turn.
            astrolabe.utilsInit(app)
            Handler(Looper.getMainLooper())
                .post { astrolabe.init(app) }
        }

        val APM: Astrolabe?
            get() = instance

        fun isInit() = instance != null

        /**
         * Computed once on first access.
         */
        val sdkVersion: String by lazy {
            var result = "UnKnow"
            try {
                result = "1.21.6"
            } catch (t: Throwable) {
                Log.e("BaseUtils", "Throwable:$t")
            }
            return@lazy result
        }
    }

    enum class AREA(val value: String) {
        CN("cn"),
        OS("os")
    }

    enum class CompileType(val value: String) {
        DEBUG("debug"),
        RELEASE("release")
    }

    private fun utilsInit(app: Application) {
        Device.init(app)
        BaseUtils.init(app)
        Params.init(app, params)
        log.enable = APMRuntimeInfo.isLogcatOpen
        // Monitor is initialized only when Params holds a non-empty area.
        if (!TextUtils.isEmpty(Params.App.area)) {
            Monitor.getInstance().init(app, Params.App.area)
        }
    }

    /**
     * Returns the first plugin in set order that is an instance of clz or a subclass, or null if
     * none matches.
     */
    fun <T : BasePlugin<*>> getPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T?
            }
        }
        return null
    }

    fun getAllPlugins(): List<BasePlugin<*>> {
        return plugins.toList()
    }

    private fun init(app: Application) {
        //初始化
        val reportEventDispatch = ReportEventDispatch(app)
        // Each plugin gets setUp, then the config hook, then init, then start, before the next
        // plugin begins.
        plugins.forEach {
            //初始化各模块常量数据
            it.setUp(app, reportEventDispatch)
            //init ACC Config Data
            it.parseInitACCConfigData(Any())
            it.init()
            it.start()
        }
        // Exceptions in this block are caught by runCatching and not rethrown. Because the lambda
        // is inline, the return below exits init itself.
        runCatching {
            //刷新关键信息
            refreshKeyData()
            //只在主进程执行
            if (!BaseUtils.isMainProcess) {
                // Outside the main process, key data is still refreshed, but the startup trace,
                // time correction and init report are skipped.
                return
            }
            //保存并更新Time
            StartUpTrace.traceStartUpAPM()
            // Time correction runs on its own thread so the main thread is not blocked.
            Thread {
                CorrectSystemTime.correctTimeWithServer(app)
            }.start()
            //ACC统计初始化
            AccTrackManager.report(
                "init_astrolabe",
                null,
                Gson().toJson(params),
                AccTrackManager.appendParams
            )
        }
    }

}
