/*
 * initOAID releases any earlier binding before binding again, so at most one connection is held.
 * The reply handler runs on the main looper. It passes recognized events to the listener, and on
 * the result message it stores the three ids and unbinds. A failed bind or a failed send ends the
 * run with an OAID_INIT_FINISH event whose result is fail. clear unbinds and resets the ids to
 * empty strings.
 */
package com.landaren.platform.oaidkit

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.oaidkit.util.LogUtil

/**
 * Binds OAIDLoadService (its own process), sends it one request with the vendor cert (asset
 * `<package>.cert.pem`, if shipped), relays its events to the listener and keeps the ids it answers.
 */
object OAIDInitializer {
    /**
     * Volatile so that ids written by the main-looper handler are seen by readers on other
     * threads.
     */
    @Volatile
    var oaid = ""
        private set
    @Volatile
    var vaid = ""
        private set
    @Volatile
    var aaid = ""
        private set

    /**
     * The context and connection of the current binding, kept so unbind releases exactly that one;
     * null when nothing is bound.
     */
    private var bound: Pair<Context, ServiceConnection>? = null

    fun initOAID(context: Context, listener: IOAIDInitListener?) {
        // The application context is used so the binding does not hold an Activity; the given
        // context is the fallback when it is null.
        val app = context.applicationContext ?: context
        val reply = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val data = msg.data
                when (msg.what) {
                    // An unknown event name makes valueOf throw, and runCatching swallows that, so
                    // the event never reaches the listener. A missing name becomes "" and is
                    // dropped the same way.
                    OAIDLoadService.MSG_EVENT -> runCatching { OAIDInitEvent.valueOf(data.getString(OAIDLoadService.KEY_EVENT).orEmpty()) }
                        .onSuccess { listener?.onEvent(it, data.getString(OAIDLoadService.KEY_RESULT).orEmpty(), data.getString(OAIDLoadService.KEY_MSG).orEmpty()) }
                    OAIDLoadService.MSG_RESULT -> {
                        // Missing ids are stored as empty strings. The result ends the exchange,
                        // so the service is unbound right after.
                        oaid = data.getString(OAIDLoadService.KEY_OAID).orEmpty()
                        vaid = data.getString(OAIDLoadService.KEY_VAID).orEmpty()
                        aaid = data.getString(OAIDLoadService.KEY_AAID).orEmpty()
                        unbind()
                    }
                }
            }
        })
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val request = Message.obtain(null, OAIDLoadService.MSG_REQUEST)
                request.replyTo = reply
                // The cert is read only once the service has connected.
                request.data = Bundle().apply { putString(OAIDLoadService.KEY_CERT, cert(app)) }
                // A null binder throws at !!, and a failed send throws too. Either way the
                // exception is caught, logged, and the run ends with a fail event.
                runCatching { Messenger(service!!).send(request) }.onFailure {
                    LogUtil.w("send oaid request error", it)
                    finishWithFail(listener, "send request failed: $it")
                }
            }

            // Nothing is done on disconnect; bound stays set until the result, a failure or clear
            // unbinds.
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        // Releases the previous binding first, so a second initOAID does not leave two connections
        // bound.
        unbind()
        bound = app to connection
        // When bindService returns false, finishWithFail releases the binding stored just above
        // and reports the failure.
        if (!app.bindService(Intent(app, OAIDLoadService::class.java), connection, Context.BIND_AUTO_CREATE)) {
            finishWithFail(listener, "bind oaid service failed")
        }
    }

    fun clear() {
        unbind()
        oaid = ""
        vaid = ""
        aaid = ""
    }

    /**
     * Unbinds before telling the listener, so a listener that starts initOAID again begins with
     * nothing bound.
     */
    private fun finishWithFail(listener: IOAIDInitListener?, msg: String) {
        unbind()
        listener?.onEvent(OAIDInitEvent.OAID_INIT_FINISH, OAIDResult.fail.name, msg)
    }

    private fun unbind() {
        // unbindService throws for a connection that is not registered, and runCatching keeps that
        // from escaping; bound is cleared either way.
        bound?.let { (ctx, conn) -> runCatching { ctx.unbindService(conn) } }
        bound = null
    }

    private fun cert(context: Context): String =
        runCatching { context.assets.open("${context.packageName}.cert.pem").bufferedReader().use { it.readText() } }.getOrDefault("")
}
