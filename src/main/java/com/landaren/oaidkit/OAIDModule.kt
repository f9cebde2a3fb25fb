package com.landaren.oaidkit

import android.app.Application
import com.landaren.combo.base.IComboModule
import com.landaren.platform.oaidkit.OAIDInitEvent
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.oaidkit.util.LogUtil

/** The `oaid` combo module: starts the OAID service with the app, so its ids are there for the device fingerprint. */
object OAIDModule : IComboModule {
    override fun init(context: Application) {
        OAIDInitializer.initOAID(context, object : IOAIDInitListener {
            override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
                LogUtil.d("oaid event $event: $result $msg")
            }
        })
    }
}
