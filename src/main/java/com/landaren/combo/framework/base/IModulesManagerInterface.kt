/*
 * The contract shared by ModulesManager and ExternModulesManager: look up modules by name and
 * expose dispatchers keyed by module.
 */
package com.landaren.combo.framework.base

interface IModulesManagerInterface<Module, Dispatch> {
    fun loadModule(moduleName: String): Module?
    fun comboModules(): Collection<Module>
    fun dispatchers(): MutableMap<String, Dispatch>
    fun modules(): MutableMap<String, Module>
}
