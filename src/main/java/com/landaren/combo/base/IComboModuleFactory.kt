package com.landaren.combo.base

/** Names the module and dispatcher classes (module name to class name); ModulesManagerImpl loads it by name. */
interface IComboModuleFactory {
    fun loadComboModules(): HashMap<String, String>
    fun loadDispatchers(): HashMap<String, String>
    fun loadExternDispatchers(): HashMap<String, String>
    fun loadExternModules(): HashMap<String, String>
}
