package com.landaren.combo.module.apm

import com.landaren.astrolabe.core.plugin.BasePlugin

/** The engine-bound game-log plugin as the APM module sees it. */
interface IGameLogPluginListener {
    fun buildPlugin(param: Map<String, Any>): BasePlugin<*>

    fun start()

    fun report(logType: String, stackTrace: String, title: String, isHighPriority: Boolean, customData: Map<String, String>?)
}
