package com.landaren.combo.framework.base

/** Hands ModulesManagerImpl one pair of maps (module name to class name) of the factory. */
interface IModuleFactoryAdapter {
    fun loadComboModules(): Map<String, String>
    fun loadDispatchers(): Map<String, String>
}
