/*
 * Holds what setUp gives a plugin, its context and the shared report dispatcher, together with its
 * ACC config of type T. Subclasses supply id, name and version and override only the hooks they
 * need, since every hook does nothing by default. context and eventDispatch stay null until setUp
 * is called, so any hook run before it must cope with null.
 */
package com.landaren.astrolabe.core.plugin

import android.app.Application
import android.content.Context
import com.landaren.astrolabe.core.event.ReportEventDispatch

/** A plugin's lifecycle as Astrolabe drives it: setUp, parseInitACCConfigData, init, start. T is its ACC config. */
abstract class BasePlugin<T> {
    var context: Context? = null
        private set
    protected var eventDispatch: ReportEventDispatch? = null
        private set
    private var accConfig: T? = null

    abstract fun getID(): Int
    abstract fun getNAME(): String
    abstract fun getVERSION(): String

    open fun init() {}
    open fun start() {}
    open fun stop() {}
    open fun destroy() {}
    open fun setKeyData(key: String, value: String) {}
    /**
     * By default the data is ignored and whatever setAccConfig last stored is returned, which is
     * null if it was never set.
     */
    open fun parseInitACCConfigData(data: Any): T? = accConfig
    open fun getStartUpTraceInfo(): Map<String, Any> = emptyMap()

    fun setUp(app: Application, dispatch: ReportEventDispatch) {
        context = app
        eventDispatch = dispatch
    }

    fun getAccConfig(): T? = accConfig

    fun setAccConfig(config: T?) {
        accConfig = config
    }
}
