/*
 * Builds two name-keyed registries, one of combo modules and one of dispatchers, when the manager
 * is constructed. Each entry comes from a class name supplied by the adapter: the class is loaded
 * and its static INSTANCE field is read. Both maps are filled once in init and then served
 * directly by the lookup methods.
 */
package com.landaren.combo.framework.base

import com.miHoYo.support.utils.LogUtils
import com.landaren.combo.base.IComboModuleFactory
import java.util.concurrent.ConcurrentHashMap

internal class ModulesManagerImpl<Module: Any, Dispatch: Any>
(factoryAdapter: IModuleFactoryAdapter): IModulesManagerInterface<Module, Dispatch> {
    companion object {

        /**
         * Created on first access by loading a fixed class name through classLoader and calling
         * its no-argument constructor; any failure there surfaces as an exception at that first
         * access.
         */
        val factory: IComboModuleFactory by lazy {
            val factoryClass = classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl")
            factoryClass.newInstance() as IComboModuleFactory
        }

        internal val classLoader: ClassLoader by lazy {
            ModulesManagerImpl.Companion.javaClass.classLoader
                    ?: throw RuntimeException("cannot found classloader when load support Modules.")
        }
    }

    private val mModules: ConcurrentHashMap<String, Module> = ConcurrentHashMap()

    private val mDispatchers: ConcurrentHashMap<String, Dispatch> = ConcurrentHashMap()

    init {
        factoryAdapter
            .loadComboModules()
            .forEach { (key: String, value: String) ->
                val module = reflectObjectInstanceByClassName<Module>(
                    classLoader,
                    value
                )
                // A class that fails to load yields null and is skipped, so loadModule returns
                // null for that key; on a duplicate key, the last pair iterated wins.
                module?.let {
                    mModules[key] = module
                }
            }
        factoryAdapter
            .loadDispatchers()
            .forEach {(key: String, value: String) ->
                val dispatch = reflectObjectInstanceByClassName<Dispatch>(
                    classLoader,
                    value
                )
                dispatch?.let {
                    mDispatchers[key] = dispatch
                }
            }

    }

    override fun loadModule(moduleName: String): Module? {
        return mModules[moduleName]
    }

    override fun comboModules(): Collection<Module> {
        return mModules.values
    }

    /**
     * Returns the backing map itself, not a copy, so a caller's changes are seen by every later
     * lookup.
     */
    override fun dispatchers(): ConcurrentHashMap<String, Dispatch> {
        return mDispatchers
    }

    override fun modules(): ConcurrentHashMap<String, Module> {
        return mModules
    }

    // Loads the class and returns its singleton INSTANCE field, or null if the class is not found.
    @Suppress("UNCHECKED_CAST")
    private fun <T> reflectObjectInstanceByClassName(
        loader: ClassLoader,
        className: String
    ): T? {
        val loadedClass: Class<out Any?> = try {
            loader.loadClass(className)
        } catch (_: Exception) {
            return null
        }
        LogUtils.v("combo reflect class: $className")
        // Only loadClass failures give null; a class without a public static INSTANCE field throws
        // here, and the exception propagates out of the constructor.
        return loadedClass.getField("INSTANCE").get(null) as T
    }
}
