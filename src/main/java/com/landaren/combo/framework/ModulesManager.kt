/*
 * Delegates all lookup and loading to a ModulesManagerImpl fed by the factory's combo-module and
 * dispatcher maps. ExternModulesManager uses the same implementation with the extern maps, so the
 * two keep separate sets.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IComboModule
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl

/** The combo modules and their dispatchers that ComboModuleFactoryImpl names and this build holds. */
object ModulesManager : IModulesManagerInterface<IComboModule, IComboDispatcher> by ModulesManagerImpl(
    object : IModuleFactoryAdapter {
        override fun loadComboModules(): Map<String, String> = ModulesManagerImpl.factory.loadComboModules()
        override fun loadDispatchers(): Map<String, String> = ModulesManagerImpl.factory.loadDispatchers()
    }
)
