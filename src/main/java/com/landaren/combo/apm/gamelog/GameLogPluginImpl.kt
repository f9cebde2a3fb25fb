/*
 * Builds a GameLogPlugin for the detected engine, keeps it in one shared field, and forwards start
 * and report to it; buildPlugin must run first, or those calls do nothing.
 */
package com.landaren.combo.apm.gamelog

import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.gamelog_plugin.EngineType
import com.landaren.astrolabe.gamelog_plugin.GameLogConfig
import com.landaren.astrolabe.gamelog_plugin.GameLogPlugin
import com.landaren.combo.module.apm.IGameLogPluginListener

/**
 * 游戏内 apm 上报代码，和引擎有绑定
 */
object GameLogPluginImpl : IGameLogPluginListener {
    /**
     * Replaced on every buildPlugin call.
     */
    private var gamelogPlugin: GameLogPlugin? = null

    override fun buildPlugin(param: Map<String, Any>): BasePlugin<*> {
        // A missing context or isUnityEnv gives false, so Unity is chosen; only isUnityEnv false
        // selects Unreal.
        val enableUnreal = APMGameLogModule.comboExternContext?.isUnityEnv?.not() ?: false

        val engineInfo = if (enableUnreal) {
            EngineType.Unreal
        } else {
            EngineType.Unity
        }

        GameLogConfig.Builder().apply {
            setEngineType(engineInfo)
        }.build().also {
            gamelogPlugin = GameLogPlugin(it)

            // This returns from buildPlugin itself, not just the also block.
            return gamelogPlugin!!
        }
    }

    override fun start() {
        gamelogPlugin?.start()
    }

    override fun report(
        logType: String, stackTrace: String, title: String, isHighPriority: Boolean, customData: Map<String, String>?
    ) {
        // Reports made before buildPlugin are dropped.
        gamelogPlugin?.report(logType, stackTrace, title, isHighPriority, customData)
    }
}
