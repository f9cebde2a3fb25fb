/*
 * Starts the framework once, from an Application. start() chains a new default uncaught-exception
 * handler onto the existing one and installs the permission dialogs. It then initialises the base
 * managers and adds four global HTTP interceptors to ComboNetClient. Next it initialises every
 * Combo module and every extern module, and installs interceptors that trace each invocation and
 * callback before passing it on. Finally it registers a callback that reads the remote keep-alive
 * setting and applies it to all four HTTP clients.
 */
package com.torvinor.framework

import android.app.Activity
import android.app.Application

import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.PermissionDialogUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.DeviceUtils
import com.miHoYo.support.http.GzipRequestInterceptorKt
import com.miHoYo.support.http.OkhttpHelper
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.font.DownloadHelper
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.net.NetClient
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.trace.KibanaDataReport
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.permissions.XPermissionUtils

import java.net.URLEncoder

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object Initializer {

    /**
     * @param context 通常为 applicationContext
     */
    fun start(context: Application) {
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The new handler receives the previous one, so earlier crash handling stays reachable
        // through it.
        Thread.setDefaultUncaughtExceptionHandler(OAIdHandler(oldHandler))
        registerPermissionDialog()

        // init base
        KibanaDataReport.getInstance().init(context)
        // These managers run before the interceptors and modules below are set up, so modules can
        // rely on them during their own init().
        MultiLangManager.init(context)
        MultiRegionManager.init(context)
        ComboFontManager.init(context)
        ComboLog.init(context, "TorviNor")
        ConfigCenter.init(context)
        UIConfigCenter.init(context)

        // 全局配置Http参数 GZIP
        ComboNetClient.addGlobalInterceptor(GzipRequestInterceptorKt())
        // 全局配置Http参数 Header
        ComboNetClient.addGlobalInterceptor(
                object : Interceptor {
                    // Runs for every request. It rebuilds the request with the shared headers, the
                    // device name and the auto-test flag.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val requestBuilder = chain.request().newBuilder()
                        // header() replaces any header of the same name, so these values override
                        // what the caller set.
                        ComboNetClient.getHttpHeader().forEach { (key, value) ->
                            requestBuilder.header(key, value)
                        }
                        // The device name is URL-encoded so characters outside a header's allowed
                        // range can be sent, using the platform default charset.
                        requestBuilder.header(
                            "x-rpc-device_name", URLEncoder.encode(
                                DeviceUtils.getUserName(
                                    ComboApplication.getContext()
                                )
                            )
                        )
                        // The flag is read on each request, so toggling enableUiAutoTest takes
                        // effect without rebuilding the client.
                        if (ComboNetClient.enableUiAutoTest) {
                            requestBuilder.header("x-rpc-auto_test", "true")
                        } else {
                            requestBuilder.removeHeader("x-rpc-auto_test")
                        }
                        return chain.proceed(requestBuilder.build())
                    }
                }
        )
        // The four interceptors are added in this order: gzip, headers, report, then BASIC
        // logging.
        ComboNetClient.addGlobalInterceptor(ReportInterceptor())
        // 全局配置Http参数 Log
        ComboNetClient.addGlobalInterceptor(
                HttpLoggingInterceptor(AppHttpLogger)
                        .setLevel(HttpLoggingInterceptor.Level.BASIC)
        )

        // 全局配置Http参数 end
        // 初始化所有Combo模块
        for (comboModule in ModulesManager.comboModules()) {
            comboModule.init(context)
        }

        // 初始化外部模块
        for ((moduleName, externModule) in ExternModulesManager.modules()) {
            // Each extern module gets a context built from its own name.
            externModule.init(context, ExternModulesManager.buildContext(moduleName))
        }
        // 配置调用拦截器；在拦截器中调用 process() 进行事件分发
        ComboInternal.registerInvokeInterceptor {
            val invokePath = it.invokePath
            SDKInternalTracer.reportInvoke(invokePath.index, invokePath.path(), invokePath.params)
            // Tracing happens first; the invocation continues only through this process() call.
            it.process(invokePath)
        }
        ComboInternal.registerCallbackInterceptor {
            val data: MutableMap<String, Any> = HashMap()
            data["ret"] = it.returnCode
            data["msg"] = it.returnMessage
            // A null payload is stored as an empty Any() to fit the non-null map, but process()
            // still receives the original, possibly null, data.
            data["data"] = it.data ?: Any()
            SDKInternalTracer.reportCallback(it.invokeIndex, it.invokeName, JSONHelper.toJSONString(data))
            it.process(it.invokeIndex, it.invokeName, it.returnCode, it.returnMessage, it.data)
        }
        // end of 配置调用拦截器

        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {

            // Parses a string or a number, truncating toward zero. For example "45.7" gives 45,
            // and "600" is capped to 300. Zero or a negative value leaves every client unchanged.
            override fun whenReady(config: Map<String, Any>) {
                var timeSeconds = 0

                // 设置的单位是秒，最大5min(300s)
                // 若无配置项将设置为0s,不启动keep-alive
                try {
                    config["http_keep_alive_time"]?.let {
                        timeSeconds = it.toString().toDouble().toInt()
                    }
                } catch (e: NumberFormatException) {
                    // A value that cannot be parsed, such as "abc", is logged and no client is
                    // touched.
                    ComboLog.w("format http_keep_alive_time exception", e)
                    return
                }

                if (timeSeconds <= 0) {
                    return
                }

                if (timeSeconds > 300) {
                    timeSeconds = 300
                }

                // The same seconds value goes to NetClient, DownloadHelper and OkhttpHelper.
                // ComboNetClient is recreated so its instance picks up the new keep-alive time.
                NetClient.resetKeepAliveConnectTime(timeSeconds)
                ComboNetClient.newInstanceDueToKeepAlive()
                DownloadHelper.getInstance().resetKeepAliveConnectTime(timeSeconds)
                OkhttpHelper.resetKeepAliveConnectTime(timeSeconds)
            }

            // On failure, the clients keep their existing keep-alive settings.
            override fun whenFail(config: Map<String, Any>) {
                // no op when failed
            }

        })


    }

    private fun registerPermissionDialog() {
        // The two nullable String arguments are ignored; only the notice, the confirm text and
        // both click callbacks reach the one-button dialog.
        XPermissionUtils.registerTipsDialogHandler { activity: Activity, _: String?, notice: String, _: String?, confirmBtnText: String, onConfirmClick: (() -> Unit)?, onCancelClick: (() -> Unit)? ->
            PermissionDialogUtils.showOneButtonDialog(
                activity,
                notice,
                confirmBtnText,
                onConfirmClick,
                onCancelClick
            )
        }

        // The cancel text and callback map to the left button, and the confirm text and callback
        // map to the right button.
        XPermissionUtils.registergoSettingDialogHandler { activity: Activity, _: String?, notice: String, cancelButtonText: String, confirmBtnText: String, onConfirmClick: (() -> Unit)?, onCancelClick: (() -> Unit)? ->
            PermissionDialogUtils.showTwoButtonDialog(
                activity,
                notice,
                leftBtn = cancelButtonText,
                rightBtn = confirmBtnText,
                onRightClick = onConfirmClick,
                onLeftClick = onCancelClick
            )
        }

    }
}
