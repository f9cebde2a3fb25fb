package com.landaren.combo.framework

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IPerformanceModule
import com.torvinor.framework.module.launch.LaunchHandler
import com.torvinor.framework.utils.ComboLog
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * The invoke core: the engine's invokes go through the invoke interceptor to the dispatcher of the
 * module the name starts with; later results go through the callback interceptor to the engine.
 */
object ComboInternal {
    private const val ENGINE_OBJECT = "MiHoYoSDK"
    private const val ENGINE_CALLBACK_METHOD = "OnInvokeCallback"

    /** One invoke: `name` is `<module>_<method>`. */
    class InvokePath(val index: Int, val module: String, val name: String, val params: String?) {
        fun path(): String = name
    }

    class InvokeChain(val invokePath: InvokePath) {
        fun process(path: InvokePath): String = dispatch(path)
    }

    class CallbackChain(
        val invokeIndex: Int,
        val invokeName: String,
        val returnCode: Int,
        val returnMessage: String,
        val data: Any?
    ) {
        fun process(invokeIndex: Int, invokeName: String, returnCode: Int, returnMessage: String, data: Any?) {
            val message = JSONObject().put("index", invokeIndex).putOpt("data", data).toString()
            TransferBridgeFactory.loadITransferBridge().sendMessage(ENGINE_OBJECT, ENGINE_CALLBACK_METHOD, message)
        }
    }

    class ComboInfo(val webviewAnimationEnable: Boolean)

    private val invokeIndex = AtomicInteger()

    @Volatile
    private var invokeInterceptor: ((InvokeChain) -> String)? = null

    @Volatile
    private var callbackInterceptor: ((CallbackChain) -> Unit)? = null

    fun registerInvokeInterceptor(interceptor: (InvokeChain) -> String) {
        invokeInterceptor = interceptor
    }

    fun registerCallbackInterceptor(interceptor: (CallbackChain) -> Unit) {
        callbackInterceptor = interceptor
    }

    fun invokeReturn(type: String, content: String?): String {
        val index = invokeIndex.incrementAndGet()
        val launchHandler = LaunchHandler.getInstance()
        // The auto-test switch always reaches LaunchHandler, so a mocked run can be switched off.
        if (type != "launch_set_auto_test" && launchHandler.needMockFunction(type)) {
            return launchHandler.mockFunctionDueAutoTest(type, index, true)
        }
        val chain = InvokeChain(InvokePath(index, type.substringBefore('_'), type, content))
        return invokeInterceptor?.invoke(chain) ?: chain.process(chain.invokePath)
    }

    private fun dispatch(path: InvokePath): String {
        val dispatcher = ModulesManager.dispatchers()[path.module] ?: ExternModulesManager.dispatchers()[path.module]
        val callback = object : IInvokeCallback {
            override fun callbackPlainText(text: String) {
                val chain = CallbackChain(path.index, path.name, 0, "", text)
                val interceptor = callbackInterceptor
                if (interceptor != null) interceptor(chain)
                else chain.process(chain.invokeIndex, chain.invokeName, chain.returnCode, chain.returnMessage, chain.data)
            }
        }
        return dispatcher?.dispatch(path.name, path.params, callback) ?: "".also {
            ComboLog.w("no dispatcher knows invoke ${path.name}")
        }
    }

    /** Runtime switches the UI reads; the runtime config's ext "webview_animation_enable" turns animations off with "false". */
    fun info(): ComboInfo =
        ComboInfo(ConfigCenter.runtimeConfig().extensionValue("webview_animation_enable") != "false")

    /** The performance module, when the build holds one. */
    fun performanceModule(): IPerformanceModule? = ModulesManager.loadModule("performance") as? IPerformanceModule
}
