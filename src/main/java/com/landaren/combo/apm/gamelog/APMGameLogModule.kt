package com.landaren.combo.apm.gamelog

import android.app.Application
import com.landaren.combo.framework.extern.ComboExternContext
import com.landaren.combo.framework.extern.IComboExternModule
import com.landaren.combo.module.apm.IGameLogPluginListener

/** Extern module "apm-gamelog": keeps its context (the engine kind) and offers the game-log plugin. */
object APMGameLogModule : IComboExternModule {
    var comboExternContext: ComboExternContext? = null
        private set

    val listener: IGameLogPluginListener get() = GameLogPluginImpl

    override fun init(application: Application, context: ComboExternContext) {
        comboExternContext = context
    }
}
