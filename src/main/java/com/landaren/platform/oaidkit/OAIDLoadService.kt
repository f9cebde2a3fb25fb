/*
 * Bound service that answers a MSG_REQUEST by loading a native library, passing the request's
 * certificate to an identifier SDK found by reflection, and replying with the OAID, VAID and AAID
 * in a MSG_RESULT message. The handler stores the request's replyTo Messenger. Both that reply and
 * every MSG_EVENT progress message from eventListener go to it. loadMsaSDK resets
 * isOAIDInitFinish, starts a 5000 ms timeout, then calls initCert and initSDK. The SDK callback, a
 * failure path or the timeout sends the reply, whichever first flips the flag. Failures overwrite
 * the three ids with an "error_" code instead of throwing.
 */
package com.landaren.platform.oaidkit

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.getkeepsafe.relinker.ReLinker
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.oaidkit.util.LogUtil
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

internal class OAIDLoadService : Service() {

    companion object {
        const val KEY_CERT = "cert"
        const val KEY_PID = "pid"
        const val KEY_RESULT = "result"
        const val KEY_OAID = "oaid"
        const val KEY_VAID = "vaid"
        const val KEY_AAID = "aaid"
        const val KEY_EVENT = "event"
        const val KEY_MSG = "msg"

        const val MSG_REQUEST = 101 // 从主进程发送
        const val MSG_RESULT = 102 // 发送到主进程
        const val MSG_EVENT = 103 // 发送到主进程
    }

    /**
     * Allows one reply per request: the first compareAndSet from false to true gets to call
     * resultAction. The timeout and the SDK callback also lock on this object.
     */
    private val isOAIDInitFinish = AtomicBoolean(false)

    /**
     * Taken from the latest incoming message. Until one arrives it is null, and the safe calls
     * silently skip both result and event sends.
     */
    private var replyTo: Messenger? = null

    /**
     * Overwritten by the SDK getters or by fillingErrorId and never cleared between requests, so a
     * reply carries whatever was written last.
     */
    private var oaid: String = ""
    private var vaid: String = ""
    private var aaid: String = ""

    /**
     * Runs on the main looper, so incoming requests and the timeout post share the main thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            replyTo = msg.replyTo
            val pid = Process.myPid()
            LogUtil.d("oaid-service receive msg ${msg.what}, child process id: $pid")

            if (msg.what == MSG_REQUEST) {
                val cert = bundle.getString(KEY_CERT) ?: ""
                // The lambda becomes resultAction. It reads oaid, vaid and aaid only when it runs,
                // so it sends the values left by the SDK callback or by the last fillingErrorId.
                loadMsaSDK(cert) {
                    // 将获取到的结果发送回主进程
                    val message = Message.obtain()
                    message.what = MSG_RESULT
                    val data = Bundle()
                    data.putInt(KEY_PID, pid)
                    data.putString(KEY_OAID, oaid)
                    data.putString(KEY_VAID, vaid)
                    data.putString(KEY_AAID, aaid)
                    message.data = data
                    // A failed send, for example to a client process that has died, is only
                    // printed, so the handler does not throw.
                    runCatching {
                        replyTo?.send(message)
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }
        }
    }

    private val messenger = Messenger(handler)

    private fun loadMsaSDK(cert: String, resultAction: () -> Unit) {
        // Reset on each request so that a later MSG_REQUEST can reply again after an earlier one
        // has finished.
        isOAIDInitFinish.set(false)
        fun finish() {
            if (isOAIDInitFinish.compareAndSet(false, true)) {
                resultAction()
                LogUtil.d("oaid-service load msa sdk finish")
            }
        }
        // If nothing has finished within 5000 ms, the ids become error_1008007 and the reply is
        // sent anyway. The post is never removed; when the SDK answers first, the post finds the
        // flag already true and does nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            synchronized(isOAIDInitFinish) {
                if (isOAIDInitFinish.compareAndSet(false, true)) {
                    fillingErrorId(1008007)
                    resultAction()
                    LogUtil.d("oaid-service load msa sdk finish after timeout")
                }
            }
        }, 5000)
        // A load failure leaves error_1008002 but does not stop the flow: initCert and initSDK
        // still run and may overwrite the ids.
        try {
            ReLinker.log {
                LogUtil.d(it)
            }.loadLibrary(applicationContext, "msaoaidsec")
        } catch (e: Throwable) {
            LogUtil.w("load oaid so error", e)
            fillingErrorId(1008002)
        }
        initCert(applicationContext, cert)
        initSDK(applicationContext, ::finish)
    }

    /**
     * Calls the static InitCert(Context, String) through reflection with a null receiver. Any
     * failure, including a missing class, leaves error_1008004 and execution continues.
     */
    private fun initCert(context: Context, cert: String) {
        try {
            val clazz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
            val method =
                clazz.getMethod("InitCert", Context::class.java, String::class.java)
            method.invoke(null, context, cert)
        } catch (e: Throwable) {
            LogUtil.w("init cert error", e)
            fillingErrorId(1008004)
        }
    }

    /**
     * Registers a dynamic proxy as the SDK listener, calls InitSdk, and reports the returned code
     * as INIT_RESULT. resultAction can be reached from the callback, the early return or the outer
     * catch; here it is finish, so only the first of these reaches the client.
     */
    private fun initSDK(context: Context, resultAction: () -> Unit) {
        // Two package names are tried for the listener interface. The one that loads is used both
        // for the proxy and for the InitSdk signature lookup.
        val listenerClazz = try {
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener")
        } catch (e: Throwable) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener")
            } catch (e1: Throwable) {
                LogUtil.e("IIdentifierListener not found", e1)
                null
            }
        }
        val helperClazz = try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        } catch (e: Throwable) {
            LogUtil.w("MdidSdkHelper not found", e)
            null
        }
        // If either class is missing, the ids become error_1008001 and the reply goes out at once;
        // this path sends no INIT_RESULT event.
        if (listenerClazz == null || helperClazz == null) {
            fillingErrorId(1008001)
            resultAction()
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            return
        }
        // The proxy reads this only when its callback throws. If that happens before InitSdk has
        // returned, the value is still 0 and the ids become error_0.
        var resultCode = 0
        // A missing or unreadable SDK_VERSION_CODE field is reported as version 0.
        val sdkVersionCode = runCatching {
            val field = helperClazz.getDeclaredField("SDK_VERSION_CODE")
            field.isAccessible = true
            field.getInt(null)
        }.getOrElse { 0 }
        eventListener.onEvent(OAIDInitEvent.ON_GET_VERSION, "", sdkVersionCode.toString())
        try {
            val miitListener =
                Proxy.newProxyInstance(
                    listenerClazz.classLoader,
                    arrayOf(listenerClazz)
                ) { _, _, args ->
                    // The timeout fills and reports the ids under the same lock, so a reply
                    // never mixes the SDK's ids with its error ids.
                    synchronized(isOAIDInitFinish) {
                        try {
                            val idSupplier = if (args.size < 2) args[0] else args[1]
                            val clazz = idSupplier.javaClass
                            val supported = if (args.size < 2) {
                                // 单参数的 onSupport 回调，需要调用 idSupplier 的 isSupported 方法判断是否支持
                                clazz.getMethod("isSupported").invoke(idSupplier) as? Boolean
                                    ?: false
                            } else {
                                // 双参数的 onSupport 回调，第一个参数即为是否支持
                                args[0] as? Boolean ?: false
                            }
                            if (supported) {
                                eventListener.onEvent(OAIDInitEvent.ON_GET_OAID, "", "get oaid.")
                                // getOAID is required: a null or non-String return fails the cast
                                // and falls into the catch below, which writes the resultCode
                                // error.
                                oaid = clazz.getMethod("getOAID").invoke(idSupplier) as String
                                // VAID and AAID are optional. If a getter fails, that id keeps its
                                // earlier value, such as an error_ code written earlier in the
                                // same request.
                                try {
                                    vaid = clazz.getMethod("getVAID").invoke(idSupplier) as String
                                    aaid = clazz.getMethod("getAAID").invoke(idSupplier) as String
                                } catch (e: Throwable) {
                                }
                                // Success requires isValid, so an empty OAID is reported as fail
                                // even though the SDK answered.
                                eventListener.onEvent(
                                    OAIDInitEvent.OAID_RESULT,
                                    (if (isValid(oaid)) OAIDResult.success else OAIDResult.fail).name,
                                    "oaid result: $oaid"
                                )
                                resultAction()
                            } else {
                                fillingErrorId(1008005)
                                resultAction()
                            }
                            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                        } catch (t: Throwable) {
                            fillingErrorId(resultCode)
                            LogUtil.w("oaid-service get oaid error", t)
                            resultAction()
                            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
                        }
                    }
                    null
                }
            resultCode = try {
                // 不同版本 SDK 的 InitSdk 参数不同，先尝试三个参数的版本
                helperClazz.getMethod(
                    "InitSdk",
                    Context::class.java,
                    java.lang.Boolean.TYPE,
                    listenerClazz
                ).invoke(
                    null,
                    context,
                    true,
                    miitListener
                ) as Int
            } catch (e: Exception) {
                // Reached on any Exception from the first attempt, including NoSuchMethodException
                // when that overload does not exist. If this call also throws, the outer catch
                // handles it.
                helperClazz.getMethod(
                    "InitSdk",
                    Context::class.java,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    listenerClazz
                ).invoke(
                    null,
                    context,
                    true,
                    true,
                    true,
                    true,
                    miitListener
                ) as Int
            }
        } catch (t: Throwable) {
            LogUtil.w("init oaid sdk error", t)
            // The ids become error_1008006. resultCode stays 0, which maps to "其他原因" and fail, but
            // finish has already set the flag, so the check at the end sends no second
            // OAID_INIT_FINISH.
            fillingErrorId(1008006)
            resultAction()
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
        }
        // Maps the code returned by InitSdk to a message. The value 0, left when InitSdk threw,
        // falls into the else branch.
        val result = when (resultCode) {
            1008614 -> "回调中"
            1008613 -> "加载配置文件出错"
            1008612 -> "不支持设备"
            1008611 -> "不支持的厂商"
            1008610 -> "成功"
            1008615 -> "反射出错"
            1008616 -> "oaid证书异常"
            else -> "其他原因"
        }
        // 1008610 counts as success, and 1008614 as unknown because the callback is still pending.
        // Everything else is a failure and ends the init with OAID_INIT_FINISH, unless the callback
        // or the catch above has already finished it.
        val resultStatus = when (resultCode) {
            1008610 -> OAIDResult.success
            1008614 -> OAIDResult.unknown
            else -> OAIDResult.fail
        }.name
        eventListener.onEvent(OAIDInitEvent.INIT_RESULT, resultStatus, "init result: $result")
        // Example: InitSdk returns 1008612 before any callback. This sends INIT_RESULT fail and
        // then OAID_INIT_FINISH, but leaves the flag false, so the MSG_RESULT reply still waits
        // for a callback or the timeout.
        if (resultStatus == OAIDResult.fail.name && !isOAIDInitFinish.get()) {
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
        }
    }

    /**
     * An empty string and fillingErrorId markers such as "error_1008005" are invalid; any other
     * string counts as a valid id.
     */
    private fun isValid(value: String): Boolean {
        return value.isNotEmpty() &&
            value.startsWith("error_").not()
    }

    /**
     * Sets all three ids to one marker; 1008005, for example, gives "error_1008005". Each call
     * overwrites the previous one, so the last failure before the reply is the one the client
     * sees.
     */
    private fun fillingErrorId(errCode: Int) {
        oaid = "error_$errCode"
        vaid = "error_$errCode"
        aaid = "error_$errCode"
    }

    /**
     * Each bind installs a process-wide handler. It reports the crash's stack trace and
     * OAID_INIT_FINISH to the client, then passes the exception to the handler that was in place
     * before.
     */
    override fun onBind(intent: Intent): IBinder {
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            eventListener.onEvent(
                OAIDInitEvent.ON_UNCAUGHT_EXCEPTION, "", e.stackTraceToString()
            )
            eventListener.onEvent(OAIDInitEvent.OAID_INIT_FINISH, "", "")
            defaultUncaughtExceptionHandler?.uncaughtException(t, e)
        }
        return messenger.binder
    }

    /**
     * Turns each progress event into a MSG_EVENT carrying the event name, result and message.
     * Events raised before any request has set replyTo are dropped.
     */
    private val eventListener = object : IOAIDInitListener {
        override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
            val message = Message.obtain()
            message.what = MSG_EVENT
            val bundle = Bundle()
            bundle.putString(KEY_EVENT, event.name)
            bundle.putString(KEY_RESULT, result)
            bundle.putString(KEY_MSG, msg)
            message.data = bundle
            runCatching {
                replyTo?.send(message)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
