package com.landaren.combo.framework.extern

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl

/** The extern modules (APM and its plugins) and their dispatchers, plus the context they share. */
object ExternModulesManager : IModulesManagerInterface<IComboExternModule, IComboDispatcher> by ModulesManagerImpl(
    object : IModuleFactoryAdapter {
        override fun loadComboModules(): Map<String, String> = ModulesManagerImpl.factory.loadExternModules()
        override fun loadDispatchers(): Map<String, String> = ModulesManagerImpl.factory.loadExternDispatchers()
    }
) {
    /** ConfigCenter sets its packageConfig. */
    val comboExternContext = ComboExternContext()

    /** Every extern module shares the one context; none needs its own name back. */
    fun buildContext(moduleName: String): ComboExternContext = comboExternContext
}
